/*
 * Command that asks an app surrogate to save its app, inside the shell's busy state. The view
 * hands it the current app through setStation, setR2Station or, in the Sedona subclass,
 * setSedonaApp, and all of these funnel into setApp. The lexicon key chosen at construction gives
 * the command its text.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Have a running station, R2 station or Sedona app save its configuration.
 */
public class SaveCommand
    extends Command
{
  public SaveCommand(BWidget appSurrogateView, boolean r2)
  {
    // r2 selects the R2 station key; otherwise the plain station key is used.
    this(appSurrogateView, r2 ? "R2StationSurrogateView.command.save" : "StationSurrogateView.command.save");
  }

  protected SaveCommand(BWidget appSurrogateView, String key)
  {
    super(appSurrogateView, BAppSurrogateView.myModule, key);
    setEnabled(false);
  }

  public void setStation(BStationSurrogate station)
  {
    setApp(station);
  }

  public void setR2Station(BR2StationSurrogate r2Station)
  {
    setApp(r2Station);
  }

  protected void setApp(BAppSurrogate app)
  {
    this.app = app;
    // Enabled only for a running app, with the status read here. A null app or any other status
    // disables the command, and doInvoke does not check the status again.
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
      // Busy state is left in finally so the shell does not stay busy when saveApp throws.
      if (shell != null) shell.exitBusy();
    }
    return null;
  }

  private BAppSurrogate app;
}
