/*
 * Command that starts an app surrogate asynchronously while the shell shows busy, clearing the
 * optional output pane first. setApp stores the app and enables the command only for certain
 * statuses. After starting, doInvoke polls the app and calls setApp again, so enablement follows
 * the new status.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Start an idle or failed app daemon surrogate; the output pane,
 * when given, is cleared for the new run's output.
 */
public class StartCommand
    extends Command
{
  public StartCommand(BWidget appSurrogateView, BOutputPane outputPane)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.startApp");
    this.outputPane = outputPane;
    setEnabled(false);
  }

  public void setApp(BAppSurrogate app)
  {
    this.app = app;
    // Halted is accepted as well as idle and failed; any other status, such as running or
    // starting, leaves the command disabled.
    setEnabled(this.app != null &&
               (this.app.getAppStatus() == BStationStatus.idle ||
                this.app.getAppStatus() == BStationStatus.failed ||
                this.app.getAppStatus() == BStationStatus.halted));
  }

  public CommandArtifact doInvoke()
  {
    BWidgetShell shell = getOwner().getShell();
    try
    {
      if (shell != null) shell.enterBusy();
      // Cleared before the start so the pane shows only the new run's output.
      if (outputPane != null) outputPane.clearText();
      app.startAppAsync();
      // Polling and then setApp refresh the status, so the command disables itself once the app
      // reports a status outside the accepted three.
      app.poll();
      setApp(app);
    }
    catch (Throwable t)
    {
      CommandUtil.error(this, t);
    }
    finally
    {
      // Left in finally so the busy state ends even when the start or the poll fails.
      if (shell != null) shell.exitBusy();
    }
    return null;
  }

  private BAppSurrogate app;
  private final BOutputPane outputPane;
}
