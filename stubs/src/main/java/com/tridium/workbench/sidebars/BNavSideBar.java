/*
 * Stand-in for Niagara's com.tridium.workbench.sidebars.BNavSideBar: the
 * side bar with the nav tree.
 */
package com.tridium.workbench.sidebars;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.sidebar.BWbSideBar;

public class BNavSideBar
  extends BWbSideBar
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavSideBar.class);
}
