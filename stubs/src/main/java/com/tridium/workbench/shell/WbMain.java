/*
 * Stand-in for Niagara's com.tridium.workbench.shell.WbMain: how Workbench
 * starts; a profile may brand its window title and splash image.
 */
package com.tridium.workbench.shell;

public class WbMain
{
  public static String brandTitle = "Workbench";
  public static String brandSplash;
}
