/*
 * Empties the console output pane it was built with when invoked. The command starts disabled, so
 * the owning view must enable it before it can run.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * This Command clears the console output pane.
 *
 */
public class ClearOutputCommand
    extends Command
{


////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  public ClearOutputCommand(BWidget daemonConsoleTab, BOutputPane consoleOutputPane)
  {
    // The label and other command resources are looked up under this key in the app surrogate view
    // module.
    super(daemonConsoleTab,
               BAppSurrogateView.myModule,
               "AppSurrogateView.command.clearOutput");
    outputPane = consoleOutputPane;
    setEnabled(false);

  }

  ////////////////////////////////////////////////////////////////
// CommandArtifact
////////////////////////////////////////////////////////////////

  public CommandArtifact doInvoke()
  {
    try
    {
      // Any failure while clearing is caught and reported through CommandUtil.error instead of
      // reaching the caller. doInvoke always returns null, so no artifact is produced.
      outputPane.clearText();
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
    return null;
  }

  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////


  private BOutputPane outputPane;
}
