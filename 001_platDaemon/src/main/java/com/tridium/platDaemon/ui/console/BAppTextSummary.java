/*
 * Produces a text summary of an application director view. It reuses console output the view
 * already shows for its current application and gets output for any other application from the
 * inherited logic. The constructor selects the whole console contents by default.
 */
package com.tridium.platDaemon.ui.console;

import com.tridium.platDaemon.ui.BConsoleSelection;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.BPlatformTextSummary;
import com.tridium.platform.daemon.BAppSurrogate;

import java.io.Reader;
import java.io.StringReader;
import java.net.ConnectException;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAppTextSummary
  extends BPlatformTextSummary
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppTextSummary.class);

  public BAppTextSummary()
  {
    setAppOutputSelection(BConsoleSelection.allContents);
  }

  @Override
  protected Reader getAppConsoleOutput(BDaemonSessionView view, BAppSurrogate app)throws ConnectException, AuthenticationException
  {
    // The view is assumed to be a BApplicationDirector; its appView holds the application
    // currently on display.
    BApplicationDirector dir = (BApplicationDirector) view;
    BAppSurrogate viewApp = dir.appView.getAppSurrogate();
    // Type and name must both match, so an application with the same name but a different type
    // still goes to the superclass.
    if (viewApp.getType().equals(app.getType()) && viewApp.getAppName().equals(app.getAppName()))
    {
      return new StringReader(dir.appView.getOutputText());
    }
    else
    {
      return super.getAppConsoleOutput(view, app);
    }
  }
}
