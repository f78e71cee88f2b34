/*
 * Shows a Sedona application surrogate in the daemon UI by building on the shared app surrogate
 * view and adding a save command that is bound to the Sedona app. The base class supplies the
 * common commands. initCommands then creates saveCommand, and populateButtonPane lays out all of
 * them. doLoadValue hands the loaded surrogate to the save command and clearValue detaches it.
 * getExtraDetails formats the app's SOX and HTTP ports through a lexicon entry.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BSedonaSurrogate;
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
 * This BAppSurrogateView visualizes the UI associated with a Sedona Application Surrogate.
 *
 */
public class BSedonaSurrogateView extends BAppSurrogateView
{

  /**
   * Calling the no-argument constructor always fails, so a view can only be built with a task
   * listener.
   */
  public BSedonaSurrogateView()
  {
    throw new UnsupportedOperationException();
  }

  public BSedonaSurrogateView(DaemonSessionTaskListener taskListener)
  {
    super(taskListener);
  }

  ////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  protected void initCommands(BOutputPane outputPane)
  {
    // The inherited commands are created first, then the Sedona-specific save command is added
    // beside them.
    super.initCommands(outputPane);
    saveCommand = new SaveSedonaCommand(this);
  }

  ////////////////////////////////////////////////////////////////
// UI
////////////////////////////////////////////////////////////////

  protected void populateButtonPane(BGridPane buttonPane)
  {
    BAbstractButton button;

    // The two toggle commands appear as check boxes at the top of the pane. The action buttons
    // follow, each padded by 2 on every side.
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

    buttonPane.add(null, button = new BButton(saveCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    // An empty 0 by 10 box sets the app-control buttons apart from the output buttons.
    buttonPane.add(null, new BBox(0, 10));

    buttonPane.add(null, button = new BButton(clearOutputCommand));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    buttonPane.add(null, button = new BToggleButton());
    // The toggle button gets its command after construction, and pauseOutputCommand also keeps a
    // reference to this same button.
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
    // The save command is unbound after the base view clears, so it no longer points at the old
    // app.
    saveCommand.setSedonaApp(null);
  }

  public String getExtraDetails(BAppSurrogate app, Context context)
  {
    String extraDetails;

    // Only Sedona surrogates get the port summary. Any other app type falls back to the base
    // view's text.
    if (app instanceof BSedonaSurrogate)
    {
      BSedonaSurrogate sapp = (BSedonaSurrogate)app;
      // The lexicon pattern is filled with two port texts, SOX first and HTTP second.
      extraDetails = EXTRA_DETAILS_TEXT.getText(context, new Object[]
          {
              getPortText(sapp.getSoxPort(), context),
              getPortText(sapp.getHttpPort(), context)
          });
    }
    else
    {
      extraDetails = super.getExtraDetails(app, context);
    }
    return extraDetails;
  }

  protected void doLoadValue(BObject object, Context context)
  {
    super.doLoadValue(object, context);

    // loading is held true while the save command is rebound and reset afterward. The cast
    // requires that the loaded app is a BSedonaSurrogate, otherwise a ClassCastException is
    // thrown.
    loading = true;
    saveCommand.setSedonaApp((BSedonaSurrogate)app);
    loading = false;
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  private static final LexiconText EXTRA_DETAILS_TEXT = LexiconText.make("platDaemon", "SedonaSurrogateView.extraDetails");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSedonaSurrogateView.class);
  public SaveSedonaCommand saveCommand;
}
