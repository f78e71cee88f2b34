/*
 * Builds a Workbench view for one app surrogate: a scroll pane with a text output pane in the
 * center and a one-column stack of command buttons on the right. The constructor creates the
 * output pane, then calls the overridable initCommands and populateButtonPane, and records the
 * finished button column's height as the minimum height. init hands the session to the output pane
 * and the session-aware commands. doLoadValue binds the loaded surrogate to the commands and fills
 * in the auto-start and auto-restart toggles; clearValue unbinds and disables them. A click on
 * either toggle reaches doSendUpdate through the sendUpdate action, and task events are forwarded
 * to the listener given at construction.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
import com.tridium.platDaemon.ui.IDaemonSessionView;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.sys.Action;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbComponentView;

/**
 * This class is a view for a daemon session application surrogate.
 *
 */
public class BAppSurrogateView
  extends BWbComponentView
  implements IDaemonSessionView
{

  //region Methods
  //////////////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////////////
  /**
   * Update our daemon
   */
  public void sendUpdate()
  {
    // Dispatches the sendUpdate action; by the Baja action convention this runs doSendUpdate,
    // which writes both toggle states to the surrogate.
    invoke(sendUpdate, null, null);
  }
  //endregion

  //region Type
  public Type getType() { return TYPE; }
  /**
   * Action slot with no flags and no default argument; invoking it calls doSendUpdate.
   */
  public static final Action sendUpdate = newAction(0, null);
  public static final Type TYPE = Sys.loadType(BAppSurrogateView.class);
  /**
   * Module whose lexicon the command constructors use to resolve their label keys.
   */
  static BModule myModule = Sys.getModuleForClass(BAppSurrogateView.class);
  //endregion Type

  ///////////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  public BAppSurrogateView()
  {
    // The view cannot work without a task listener, so only the listener constructor may be used.
    throw new UnsupportedOperationException();
  }

  public BAppSurrogateView(DaemonSessionTaskListener listener)
  {
    BScrollPane sp = new BScrollPane();
    sp.setViewportBackground(Theme.scrollPane().getControlBackground());
    sp.setBorderPolicy(BScrollBarPolicy.asNeeded);

    BEdgePane innerPane = new BEdgePane();

    taskListener = listener;

    outputPane = new BOutputPane(1, 1);
    innerPane.setCenter(outputPane);
    // Transfer operations on the view act on the output pane's text editor.
    this.setTransferWidget(outputPane.getEditor());

    BGridPane gp = new BGridPane(1);
    gp.setValign(BValign.top);
    gp.setColumnAlign(BHalign.fill);
    gp.setRowGap(4);

    // initCommands must run before populateButtonPane because the buttons are built from the
    // command fields; a subclass override creates its extra commands here, before its own layout
    // uses them.
    initCommands(outputPane);
    populateButtonPane(gp);

    gp.computePreferredSize();
    // Measured after the buttons are added, so the minimum height covers the whole column; the
    // cast truncates, e.g. a preferred height of 312.7 gives 312.
    minHeight = (int)(gp.getPreferredHeight());

    // The small inset keeps the button column apart from the output text.
    BBorderPane bp = new BBorderPane(gp, 0, 0, 0, 3);
    innerPane.setRight(bp);

    sp.setContent(innerPane);
    setContent(sp);
  }

  protected void initCommands(BOutputPane outputPane)
  {
    toggleAutoStartCommand     = new ToggleAutoStartCommand(this);
    toggleAutoRestartCommand   = new ToggleAutoRestartCommand(this);
    startCommand               = new StartCommand(this, outputPane);
    stopCommand                = new StopCommand(this);
    restartCommand             = new RestartCommand(this, outputPane);
    rebootCommand              = new RebootCommand(this);
    killCommand                = new KillCommand(this);
    clearOutputCommand         = new ClearOutputCommand(this, outputPane);
    outputDialogCommand        = new OutputDialogCommand(this);
    streamCommand              = new StreamOutputCommand(this);
    outputSettingsCommand      = new OutputSettingsCommand(this);
    pauseOutputCommand         = new PauseOutputCommand(this);

    // With no surrogate loaded yet, the auto-start toggle, restart and pause start disabled;
    // reboot decides its own state through checkEnabled.
    toggleAutoStartCommand.setEnabled(false);
    restartCommand.setEnabled(false);
    rebootCommand.checkEnabled();
    pauseOutputCommand.setEnabled(false);
  }

  /**
   * Adds controls top to bottom in the one-column grid; the BBox spacers split them into process
   * control, output handling and output settings groups.
   */
  protected void populateButtonPane(BGridPane gp)
  {
    gp.add(null, new BCheckBox(toggleAutoStartCommand));

    gp.add(null, new BCheckBox(toggleAutoRestartCommand));


    BAbstractButton btn;
    gp.add(null, btn = new BButton(startCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(stopCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(restartCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(rebootCommand, true, false));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BButton(killCommand));
    btn.setPadding(BInsets.make(2,2,2,2));

    gp.add(null, new BBox(0,10));

    gp.add(null, btn = new BButton(clearOutputCommand));
    btn.setPadding(BInsets.make(2,2,2,2));
    gp.add(null, btn = new BToggleButton());
    btn.setCommand(pauseOutputCommand, true, false);
    // The pause command keeps this button so it can relabel it on every toggle.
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

  public int getMinHeight()
  {
    return minHeight;
  }

  /**
   *  Clear all data.
   */
  public void clearValue()
  {
    // Returns the view to the no-surrogate state; start, stop, restart and kill are unbound with
    // setApp(null) instead of being disabled directly.
    outputPane.clearValue();
    toggleAutoStartCommand.setEnabled(false);
    toggleAutoRestartCommand.setEnabled(false);
    rebootCommand.setEnabled(false);
    startCommand.setApp(null);
    stopCommand.setApp(null);
    restartCommand.setApp(null);
    killCommand.setApp(null);
    clearOutputCommand.setEnabled(false);
    pauseOutputCommand.setEnabled(false);
    outputDialogCommand.clear();
    outputSettingsCommand.setEnabled(false);
    streamCommand.setEnabled(false);
    app = null;
  }
  
  public BAppSurrogate getAppSurrogate()
  {
    return app;
  }

  /**
   * Return a String with extra details from the surrogate. Default is an empty String.
   * @param surrogate BAppSurrogate.
   * @param cx Context.
   * @return String.
   */
  public String getExtraDetails(BAppSurrogate surrogate, Context cx)
  {
    // Subclasses override this to describe surrogate-specific settings.
    return "";
  }

  ///////////////////////////////////////////////////////////////////////////
  // IDaemonSessionView implementation
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Initialize the view
   * @param session parent session
   * @param node surrounding nav node
   */
  public void init(BDaemonSession session, BObject node)
  {
    this.session = session;
    this.navNode = node;

    outputPane.setSession(session);

    outputDialogCommand.setSession(session);
    streamCommand.setSession(session);
  }

  public BDaemonSession getDaemonSession()
  {
    return this.session;
  }

  /**
   * This view shows a single surrogate and reports no list.
   */
  public BAppSurrogate[] getAppSurrogates() { return null; }

  /**
   * Canceling is not supported: the view never reports a cancel, and the cancel methods do
   * nothing.
   */
  public boolean isCanceled() { return false; }
  public void resetCanceled() { ; }

  public void cancel() { ; }

  public boolean isCancelEnabled() { return false; }

  ///////////////////////////////////////////////////////////////////////////
  // DaemonSessionTaskListener implementation
  ///////////////////////////////////////////////////////////////////////////
  public void taskStarted(DaemonSessionTask task)
  {
    // Task events are passed on unchanged to the listener supplied at construction.
    taskListener.taskStarted(task);
  }

  public void taskUpdated(DaemonSessionTask task)
  {
    taskListener.taskUpdated(task);
  }

  public void taskFinished(DaemonSessionTask task)
  {
    taskListener.taskFinished(task);
  }

  protected static class ToggleAutoStartCommand extends ToggleCommand
  {
    public ToggleAutoStartCommand(BAppSurrogateView view)
    {
      super(view, myModule, "AppSurrogateView.command.toggleAutoStart");
      owner = view;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Sends both toggles' current states; any failure is reported through CommandUtil.error,
        // and the command returns null either way.
        owner.sendUpdate();
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }

    private final BAppSurrogateView owner;
  } // ToggleAutoStartCommand

  protected static class ToggleAutoRestartCommand extends ToggleCommand
  {
    public ToggleAutoRestartCommand(BAppSurrogateView view)
    {
      super(view, myModule, "AppSurrogateView.command.toggleAutoRestart");
      owner = view;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Same path as the auto-start toggle: both settings are resent together.
        owner.sendUpdate();
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
      
      return null;
    }

    private final BAppSurrogateView owner;
  } // ToggleAutoRestartCommand

  public void doSendUpdate()
    throws Exception
  {
    // Skipped while doLoadValue is filling in the toggles and when no surrogate is loaded; both
    // flags go in one call, so clicking one toggle also resends the other's current value.
    if (!loading && app != null)
    {
      app.updateSettings(toggleAutoStartCommand.isSelected(), toggleAutoRestartCommand.isSelected());
    }
  }

  public void deactivated()
  {
    super.deactivated();
    // The output pane is deactivated after the view itself.
    outputPane.deactivated();
  }

  
  protected void doLoadValue(BObject obj, Context cx)
  {
    // Set first so the toggle updates below cannot push settings back to the surrogate through
    // doSendUpdate.
    loading = true;

    clearOutputCommand.setEnabled(true);
    pauseOutputCommand.setEnabled(true);
    toggleAutoStartCommand.setEnabled(true);
    toggleAutoRestartCommand.setEnabled(true);
    rebootCommand.checkEnabled();

    // The loaded object must be a BAppSurrogate; any other value throws ClassCastException.
    app = (BAppSurrogate)obj;

    toggleAutoStartCommand.setSelected(app.getIsAutoStart());
    toggleAutoRestartCommand.setSelected(app.getIsAutoRestart());

    outputDialogCommand.loadApp(app);
    streamCommand.loadApp(app);

    stopCommand.setApp(app);
    killCommand.setApp(app);
    restartCommand.setApp(app);
    startCommand.setApp(app);
    
    outputSettingsCommand.loadApp(app);
    outputPane.loadApp(app);

    loading = false;
  }

  /**
   * Returns the output text from the outputPane (if any)
   */
  public String getOutputText()
  {
    return outputPane.getText();
  }

  /**
   * Sets the max output line buffer size for the outputPane
   */
  public void setOutputBufferSize(int bufferSize)
  {
    outputPane.setOutputBufferSize(bufferSize);
  }

  // Format a port value, -1 means it does not apply, else return the integer port value.
  protected String getPortText(int port, Context cx)
  {
    // For example, -1 yields the localized not-applicable text, and 8080 yields "8080".
    return port == -1 ? NOT_APPLICABLE_TEXT.getText(cx) : String.valueOf(port);
  }

  protected static class PauseOutputCommand extends ToggleCommand
  {
    public PauseOutputCommand(BAppSurrogateView view)
    {
      super(view, myModule, "AppSurrogateView.command.pauseOutput");
      owner = view;
    }

    public String getLabel()
    {
      // The label follows the toggle: while paused the button offers to load output, otherwise to
      // pause it.
      if (isSelected())
        return owner.getLexicon().getText("AppSurrogateView.command.loadOutput.label");
      return owner.getLexicon().getText("AppSurrogateView.command.pauseOutput.label");
    }

    public String getDescription()
    {
      if (isSelected())
        return owner.getLexicon().getText("AppSurrogateView.command.loadOutput.description");
      return owner.getLexicon().getText("AppSurrogateView.command.pauseOutput.description");
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // setButton must have been called first; the label is refreshed here, then a selected
        // toggle stops output updates and a cleared one reloads the output.
        button.setText(getLabel());
        if (isSelected())
          owner.outputPane.stopUpdates();
        else
          owner.outputPane.load();
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }

    public void setButton(BAbstractButton button)
    {
      this.button = button;
    }

    private BAbstractButton button;
    private final BAppSurrogateView owner;
  } // PauseOutputCommand
  
  protected BOutputPane outputPane;
  public StartCommand startCommand;
  public StopCommand stopCommand;
  public RestartCommand restartCommand;
  public RebootCommand rebootCommand;
  public KillCommand killCommand;
  public ClearOutputCommand clearOutputCommand;
  /**
   * The base initCommands never creates the thread-dump, verify and save commands, so they stay
   * null unless a subclass creates them.
   */
  public DumpThreadCommand dumpThreadCommand;
  public OutputDialogCommand outputDialogCommand;
  public StreamOutputCommand streamCommand;
  public OutputSettingsCommand outputSettingsCommand;
  public PauseOutputCommand pauseOutputCommand;

  public ToggleCommand toggleAutoStartCommand;
  public ToggleCommand toggleAutoRestartCommand;
  public VerifyCommand verifyCommand;
  public SaveCommand saveCommand;

  protected BDaemonSession session    = null;
  protected BObject        navNode    = null;
  protected BAppSurrogate  app        = null;
  /**
   * True only inside doLoadValue, where it makes doSendUpdate skip its write.
   */
  protected boolean        loading = false;

  protected DaemonSessionTaskListener taskListener;

  /**
   * Preferred height of the button column, computed once in the constructor.
   */
  protected int minHeight;

  protected static final LexiconText NOT_APPLICABLE_TEXT = LexiconText.make("platDaemon", "ApplicationDirector.cell.notApplicable");
  
}
