/*
 * SaveCommand with the Sedona save text; setSedonaApp feeds a Sedona surrogate into the shared
 * setApp enable check.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BSedonaSurrogate;

import javax.baja.ui.BWidget;

/**
 * Have a running Sedona app save its configuration.
 */
public class SaveSedonaCommand
    extends SaveCommand
{
  public SaveSedonaCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView, "SedonaSurrogateView.command.save");
  }

  public void setSedonaApp(BSedonaSurrogate app)
  {
    setApp(app);
  }
}
