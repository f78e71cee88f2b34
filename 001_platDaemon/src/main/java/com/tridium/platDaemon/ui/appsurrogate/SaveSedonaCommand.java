package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BSedonaSurrogate;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Have a running Sedona app save its configuration.
 */
public class SaveSedonaCommand
    extends Command
{
  public SaveSedonaCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "SedonaSurrogateView.command.save");
    setEnabled(false);
  }

  public void setSedonaApp(BSedonaSurrogate app)
  {
    this.app = app;
    setEnabled(this.app != null && this.app.getAppStatus() == BStationStatus.running);
  }

  public CommandArtifact doInvoke()
  {
    BWidgetShell shell = getOwner().getShell();
    try
    {
      if (shell != null) shell.enterBusy();
      app.saveApp();
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
    finally
    {
      if (shell != null) shell.exitBusy();
    }
    return null;
  }

  private BSedonaSurrogate app;
}
