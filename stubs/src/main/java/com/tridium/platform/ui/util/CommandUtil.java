/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.CommandUtil: helpers
 * for commands; error() tells the user that a command failed.
 */
package com.tridium.platform.ui.util;

import javax.baja.ui.BDialog;
import javax.baja.ui.Command;

public final class CommandUtil
{
  private CommandUtil() {}

  /** Shows an error dialog, titled with the command's label, for the failure. */
  public static void error(Command command, Throwable cause)
  {
    String message = cause.getMessage();
    if (message == null) BDialog.error(command.getOwner(), command.getLabel(), (Object)cause.toString());
    else BDialog.error(command.getOwner(), command.getLabel(), message, cause);
  }
}
