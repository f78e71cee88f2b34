/*
 * Opens an output dialog for an app surrogate within a daemon session. loadApp enables the command
 * and clear disables it, while the session is set on its own through setSession. doInvoke does
 * nothing until a session is set.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputDialog;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * This Command is used to show a BOutputDialog.
 *
 */
public class OutputDialogCommand
    extends Command
{
  public OutputDialogCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.outputDialog");
    setEnabled(false);
  }

  public void clear()
  {
    app = null;
    setEnabled(false);
  }

  /**
   * The command is enabled for any argument, including null. Only clear disables it.
   */
  public void loadApp(BAppSurrogate app)
  {
    this.app = app;
    setEnabled(true);
  }

  public void setSession(BDaemonSession session) { this.session = session; }

  public CommandArtifact doInvoke()
  {
    try
    {
      // Without a session the command returns quietly and shows no dialog or error.
      if (session == null) return null;
      // The dialog gets the owner widget, the session and whichever app was last loaded.
      new BOutputDialog(getOwner(), session, app).open();
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
    return null;
  }

  private BAppSurrogate app = null;
  private BDaemonSession session = null;
}
