/*
 * Asks a station surrogate to dump its threads, for either a regular station or an R2 station.
 * Each setter stores its surrogate and recomputes the enabled state from that surrogate's status.
 * doInvoke dumps whichever surrogates are set while the shell shows busy.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Send a dump thread command to a running, starting or stopping station.
 *
 */
public class DumpThreadCommand
    extends Command
{

  public DumpThreadCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "StationSurrogateView.command.dumpThread");
    setEnabled(false);
  }

  /**
   * The command is enabled only if the station is non-null and running, stopping or starting. A
   * stopped station or null disables it.
   */
  public void setStation(BStationSurrogate station)
  {
    this.station = station;
    setEnabled(this.station != null &&
               (this.station.getStationStatus() == BStationStatus.running ||
                this.station.getStationStatus() == BStationStatus.stopping ||
                this.station.getStationStatus() == BStationStatus.starting));
  }

  /**
   * The enable state follows the R2 station's status only, so whichever setter ran last decides
   * it. For example, if setStation gets a stopped station and setR2Station then gets a running
   * one, the command ends up enabled.
   */
  public void setR2Station(BR2StationSurrogate r2Station)
  {
    this.r2station = r2Station;
    setEnabled(this.r2station != null &&
               (this.r2station.getR2StationStatus() == BStationStatus.running ||
                this.r2station.getR2StationStatus() == BStationStatus.stopping ||
                this.r2station.getR2StationStatus() == BStationStatus.starting));
  }

  public CommandArtifact doInvoke()
  {
    BWidgetShell shell = getOwner().getShell();
    try
    {
      // If both surrogates are set, both are dumped in turn. Busy mode is always left in finally,
      // even if a dump throws.
      if (shell != null) shell.enterBusy();
      if (station != null) station.dumpThreads();
      if (r2station != null) this.r2station.dumpThreads();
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

  private BStationSurrogate station;
  private BR2StationSurrogate r2station;


}
