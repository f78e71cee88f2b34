/*
 * Shows a station surrogate by building on the shared app surrogate view and adding verify,
 * thread-dump and save commands for the station. initCommands creates these commands and leaves
 * verify disabled. init gives the verify command the daemon session. doLoadValue enables verify,
 * binds the thread-dump and save commands to the loaded station, and loads the station into
 * verify. clearValue unbinds the thread-dump and save commands. getExtraDetails lists four station
 * ports.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.BBox;

import javax.baja.gx.BInsets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

/**
 * This BAppSurrogateView visualizes the UI associated with a Station Application Surrogate.
 */
public class BStationSurrogateView
    extends BAppSurrogateView
{
    /**
     * Calling the no-argument constructor always fails, so a view needs a task listener.
     */
    public BStationSurrogateView()
  {
    throw new UnsupportedOperationException();
  }

  public BStationSurrogateView(DaemonSessionTaskListener daemonSessionTasks)
  {
    super(daemonSessionTasks);
  }

  ////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  protected void initCommands(BOutputPane outputPane)
  {
    super.initCommands(outputPane);
    // The verify command shares the task listener the base class received through the constructor.
    verifyCommand    = new VerifyCommand(this, taskListener);
    dumpThreadCommand  = new DumpThreadCommand(this);
    saveCommand    = new SaveCommand(this, false);

    // enabled once a station is loaded
    verifyCommand.setEnabled(false);
  }

  ////////////////////////////////////////////////////////////////
// UI
////////////////////////////////////////////////////////////////

  protected void populateButtonPane(BGridPane buttonPane)
  {
    // The layout matches the Sedona view, with thread-dump and verify buttons added after kill.
    // Each button is padded by 2 on every side.
    BAbstractButton button;

    buttonPane.add(null, new BCheckBox(toggleAutoStartCommand));
    buttonPane.add(null, new BCheckBox(toggleAutoRestartCommand));

    buttonPane.add(null, button = new BButton(startCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(stopCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(restartCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(rebootCommand, true, false));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(killCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(dumpThreadCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(saveCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(verifyCommand, true, false));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    // An empty 0 by 10 box separates the station-control buttons from the output buttons.
    buttonPane.add(null, new BBox(0, 10));

    buttonPane.add(null, button = new BButton(clearOutputCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BToggleButton());
    // The toggle button is bound to pauseOutputCommand after construction, and the command is also
    // given the button.
    button.setCommand(pauseOutputCommand, true, false);
    pauseOutputCommand.setButton(button);
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(outputDialogCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BButton(streamCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, new BBox(0, 10));

    buttonPane.add(null, button = new BButton(outputSettingsCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));
  }

  public void clearValue()
  {
    super.clearValue();
    // Passing null disables the thread-dump command, since its enable check requires a station.
    // The save command is cleared as well.
    dumpThreadCommand.setStation(null);
    saveCommand.setStation(null);
  }

  public void init(BDaemonSession session, BObject object)
  {
    super.init(session, object);
    // verify receives the session here, apart from loading the station in doLoadValue.
    verifyCommand.setDaemonSession(session);
  }

  protected void doLoadValue(BObject object, Context context)
  {
    super.doLoadValue(object, context);

    // loading stays true across all command updates and is reset only after verify has loaded the
    // station. Every cast assumes the loaded app is a BStationSurrogate.
    loading = true;
    verifyCommand.setEnabled(true);
    dumpThreadCommand.setStation((BStationSurrogate)app);
    saveCommand.setStation((BStationSurrogate)app);

    verifyCommand.loadStation((BStationSurrogate)app);
    loading = false;
  }

  public String getExtraDetails(BAppSurrogate sta, Context context)
  {
    String extraDetails;

    // Station surrogates get the four-port summary. Other app types use the base view's details.
    if (sta instanceof BStationSurrogate)
    {
      BStationSurrogate sapp = (BStationSurrogate)sta;
      // The arguments are given in a fixed order: Fox, Foxs, HTTP, HTTPS. The lexicon pattern
      // depends on that order.
      extraDetails = EXTRA_DETAILS_TEXT.getText(context, new Object[]
      {
        getPortText(sapp.getFoxPort(), context),
        getPortText(sapp.getFoxsPort(), context),
        getPortText(sapp.getHttpPort(), context),
        getPortText(sapp.getHttpsPort(), context)
      });
    }
    else
    {
      extraDetails = super.getExtraDetails(sta, context);
    }
    return extraDetails;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  private static final LexiconText EXTRA_DETAILS_TEXT = LexiconText.make("platDaemon", "StationSurrogateView.extraDetails");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationSurrogateView.class);

}
