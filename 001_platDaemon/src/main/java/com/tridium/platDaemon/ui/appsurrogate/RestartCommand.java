package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.daemon.BAppSurrogate;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Restart a running app daemon surrogate, once the user confirms;
 * the output pane, when given, is cleared for the new run's output.
 */
public class RestartCommand
    extends StopCommand
{
  public RestartCommand(BWidget appSurrogateView, BOutputPane outputPane)
  {
    super(appSurrogateView, "AppSurrogateView.command.restartApp");
    this.outputPane = outputPane;
  }

  protected boolean acceptsStatus(BStationStatus status)
  {
    return status == BStationStatus.running;
  }

  protected void act(BAppSurrogate app)
    throws Exception
  {
    if (outputPane != null) outputPane.clearText();
    app.restartAppAsync();
  }

  private final BOutputPane outputPane;
}
