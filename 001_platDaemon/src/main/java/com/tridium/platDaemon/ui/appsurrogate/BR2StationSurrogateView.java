/*
 * Specializes the surrogate view for R2 station surrogates. It adds verify, thread-dump and save
 * commands in initCommands, which the base constructor calls before laying out the buttons. The
 * layout drops the stop and restart buttons and places no verify button. doLoadValue binds the
 * thread-dump and save commands to the loaded station, clearValue unbinds them, and the extra
 * details show the station's HTTP port and database format.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BR2StationSurrogate;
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
 * This class is a view for a daemon session application surrogate.
 *
 */
public class BR2StationSurrogateView
  extends BAppSurrogateView
{
  //region Type
  public static final Type TYPE = Sys.loadType(BR2StationSurrogateView.class);
  public Type getType() { return TYPE; }
  //endregion Type
  
  /**
   * Constructor
   */
  public BR2StationSurrogateView()
  {
    // A task listener is required, so only the listener constructor may be used.
    throw new UnsupportedOperationException();
  }

  public BR2StationSurrogateView(DaemonSessionTaskListener listener)
  {
    super(listener);
  }

  protected void initCommands(BOutputPane outputPane)
  {
    super.initCommands(outputPane);

    // These fields are declared in the base class and are filled here because the base constructor
    // calls this override before populateButtonPane needs them.
    verifyCommand              = new VerifyCommand(this, taskListener);
    dumpThreadCommand          = new DumpThreadCommand(this);
    saveCommand                = new SaveCommand(this, true);

    // Verify starts disabled, and doLoadValue disables it again on every load.
    verifyCommand.setEnabled(false);
  }

  /**
   * Replaces the base layout instead of extending it: thread dump and save follow kill, and stop,
   * restart and verify get no buttons.
   */
  protected void populateButtonPane(BGridPane gp)
  {
    gp.add(null, new BCheckBox(toggleAutoStartCommand));
    gp.add(null, new BCheckBox(toggleAutoRestartCommand));

    BAbstractButton btn;
    gp.add(null, btn = new BButton(startCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(rebootCommand, true, false));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(killCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(dumpThreadCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(saveCommand));
    btn.setPadding(BInsets.make(2,2,2,2));

    gp.add(null, new BBox(0,10));

    gp.add(null, btn = new BButton(clearOutputCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BToggleButton());
    btn.setCommand(pauseOutputCommand, true, false);
    pauseOutputCommand.setButton(btn);
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(outputDialogCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(streamCommand));
    btn.setPadding(BInsets.make(2,2,2,2));

    gp.add(null, new BBox(0,10));

    gp.add(null, btn = new BButton(outputSettingsCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
  }

  /**
   *  Clear all data.
   */
  public void clearValue()
  {
    super.clearValue();
    dumpThreadCommand.setR2Station(null);
    saveCommand.setR2Station(null);
  }

  public String getExtraDetails(BAppSurrogate surrogate, Context cx)
  {
    String localizedExtraDetails;

    // Any other surrogate type falls back to the base method, which returns an empty string.
    if (surrogate instanceof BR2StationSurrogate)
    {
      BR2StationSurrogate r2Surrogate = (BR2StationSurrogate)surrogate;
      // Fills the lexicon pattern with the formatted port and the database format, e.g. port 80
      // gives "80" and port -1 gives the not-applicable text.
      localizedExtraDetails = EXTRA_DETAILS_TEXT.getText(cx, new Object[] {
        getPortText(r2Surrogate.getHttpPort(), cx),
        r2Surrogate.getDbFormat()
      });
    }
    else
      localizedExtraDetails = super.getExtraDetails(surrogate, cx);

    return localizedExtraDetails;
  }
  
  
  protected void doLoadValue(BObject obj, Context cx)
  {
    super.doLoadValue(obj, cx);

    // The base doLoadValue resets the flag when it ends, so it is set again around the subclass's
    // own binding.
    loading = true;

    verifyCommand.setEnabled(false);

    // Assumes the loaded surrogate is an R2 station; any other surrogate type throws
    // ClassCastException here.
    dumpThreadCommand.setR2Station((BR2StationSurrogate)app);
    saveCommand.setR2Station((BR2StationSurrogate)app);

    loading = false;
  }

  private static final LexiconText EXTRA_DETAILS_TEXT = LexiconText.make("platDaemon", "R2StationSurrogateView.extraDetails");
  
}
