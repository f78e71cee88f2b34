package com.tridium.platDaemon.ui;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platDaemon.BDaemonSurrogate;
import com.tridium.platDaemon.SessionSurrogates;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.workbench.auth.AuthUtil;

import java.net.ConnectException;

import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Lexicon;
import javax.baja.util.Queue;
import javax.baja.util.QueueFullException;
import javax.baja.util.Worker;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BDaemonSessionView
        extends BWbComponentView
        implements IDaemonSessionView {

  ///////////////////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////////////////

  public static final Action handleDaemonDropDownModified = newAction(4, null);

  public static final Action handleHostPropertiesChanged = newAction(4, null);

  public static final Action refresh = newAction(20, null);

  public void handleDaemonDropDownModified()
  {
    invoke(handleDaemonDropDownModified, null, null);
  }

  public void handleHostPropertiesChanged()
  {
    invoke(handleHostPropertiesChanged, null, null);
  }

  public void refresh()
  {
    invoke(refresh, null, null);
  }

  ////////////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BDaemonSessionView.class);

  public Type getType()
  {
    return TYPE;
  }

  ////////////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public BDaemonSessionView()
  {
    this.toolBar = new BToolBar();
    toolBar.add(null, this.daemonDropDown = new BListDropDown());
    sessionHomeCommand = new SessionHomeCommand(this, toolBar);
    toolBar.add("sessionHome", sessionHomeCommand);

    daemonDropDown.getList().setModel(daemonDropDownModel = new DaemonNavListModel());

    linkTo("daemonDropDownModified", daemonDropDown, BDropDown.valueModified, handleDaemonDropDownModified);
    sessionTaskHandler = new DaemonSessionTaskHandler(this);
  }

  //////////////////////////////////////////////////////////////////////////
  // Interface Methods
  //////////////////////////////////////////////////////////////////////////

  protected final void doLoadValue(BObject value, Context cx)
          throws Exception
  {
    canceled = false;
    if (value instanceof BDaemonSession)
      session = (BDaemonSession)value;
    else // otherwise a nav node of the session
      session = (BDaemonSession)((BSessionNavNode)value).getNavSession();
    surrogates = new SessionSurrogates(session);

    // be notified when the host properties of the session change
    linkTo(null, session.getHostProperties(), BHostProperties.hostPropertiesChanged, handleHostPropertiesChanged);

    loading = true;
    daemonDropDown.setSelectedItem(session.getRemoteAddressString());
    sessionHomeCommand.setSession(session);

    // load the session on a separate thread, since this is called from the ui thread and
    // could take a while; interrupt a previous loader that is still running
    if (loader != null && loader.isAlive())
      loader.interrupt();

    loader = new ValueLoader(this, cx);
    loader.start();
  }

  /**
   * This method is for subclasses to make sure that the session is in the proper state.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
  {
  }

  public void doHandleHostPropertiesChanged()
  {
  }

  public BToolBar getViewToolBar()
  {
    return toolBar;
  }

  public void deactivated()
  {
    super.deactivated();
    // stop pending queries and the loader when the view goes away
    canceled = true;
    if (loader != null && loader.isAlive())
      loader.interrupt();
  }

  /**
   * Get the session for this view.
   */
  public BDaemonSession getDaemonSession()
  {
    return session;
  }

  /**
   * Gets a platform to interact with the daemon of this session,
   * or null if it can't be connected to.
   */
  public BDaemonPlatform getDaemonPlatform() throws AuthenticationException, ConnectException
  {
    BDaemonPlatform platform;
    try
    {
      platform = BRemoteDaemonPlatform.make(getDaemonSession(), this);
    }
    catch (ConnectException e)
    {
      return null;
    }
    return platform;
  }

  protected boolean isViewLoading()
  {
    return loading;
  }

  /**
   * Get the daemon surrogate from the session surrogates set.
   */
  public BDaemonSurrogate getDaemonSurrogate(boolean create) throws AuthenticationException
  {
    try
    {
      return surrogates.getDaemonSurrogate(create);
    }
    catch (ConnectException e)
    {
      return null;
    }
  }

  /**
   * Get the app surrogate vector.
   */
  public BVector getAppSurrogateVector(boolean create) throws AuthenticationException
  {
    try
    {
      return surrogates.getVector(create);
    }
    catch (ConnectException e)
    {
      return null;
    }
  }

  /**
   * @return true if any apps are running.
   */
  public boolean areAppsRunning() throws AuthenticationException
  {
    try
    {
      return surrogates.areAppsRunning();
    }
    catch (ConnectException e)
    {
      return false;
    }
  }

  /**
   * Get all application surrogates.
   */
  public BAppSurrogate[] getAppSurrogates() throws AuthenticationException
  {
    try
    {
      return getAppSurrogatesWithExceptions();
    }
    catch (ConnectException e)
    {
      return null;
    }
  }

  public BAppSurrogate[] getAppSurrogatesWithExceptions()
          throws ConnectException, AuthenticationException
  {
    return surrogates.getAll();
  }


  /**
   * Get the station surrogate for a station.
   *
   * @param create Indicates whether a surrogate should be created if it doesn't exist.
   */
  public BStationSurrogate getStationSurrogate(String stationName, boolean create) throws AuthenticationException
  {
    try
    {
      return (BStationSurrogate)surrogates.get(BStationSurrogate.TYPE, stationName, create);
    }
    catch (ConnectException e)
    {
      return null;
    }
  }

  /**
   * Rebuild the app surrogate list.
   */
  public void resetAppSurrogates() throws AuthenticationException
  {
    try
    {
      surrogates.reset();
    }
    catch (ConnectException e)
    {
    }
  }

  /**
   * Return true if the queries of this view have been canceled.
   */
  public boolean isCanceled()
  {
    return canceled;
  }

  /**
   * Resets the canceled status.
   */
  public void resetCanceled()
  {
    canceled = false;
  }

  /**
   * Cancel all async method queries.  This method only
   * sets a flag so the queries should be checking
   * for canceled and returning when the flag is set.
   */
  public void cancel()
  {
    canceled = true;
  }

  /**
   * Displays a dialog prompting the user to reboot.
   * A reboot request is only sent for remote systems
   * (when usesLocalNiagaraEnvironment() == false).
   */
  protected void promptForReboot(boolean showConfirmation)
  {
    if (showConfirmation && !session.usesLocalNiagaraEnvironment())
      if (4 != BDialog.confirm(
              this,
              getLexicon().getText("DaemonSessionView.reboot.promptTitle",
                      new Object[]{session.getRemoteAddressString()}),
              getLexicon().getText("DaemonSessionView.reboot.promptMessage",
                      new Object[]{session.getRemoteAddressString()}),
              12))
      {
        return; // user declined
      }

    // reboot the daemon
    if (session.usesLocalNiagaraEnvironment())
    {
      // show a dialog instructing the user to reboot manually
      BDialog.message(this,
              getLexicon().getText("DaemonSessionView.rebootLocal.title",
                      new Object[]{session.getRemoteAddressString()}),
              getLexicon().getText("DaemonSessionView.rebootLocal.message",
                      new Object[]{session.getRemoteAddressString()}));
    }
    else
    {
      try
      {
        BWidgetShell shellView = getShell();
        getDaemonSession().sendRebootRequest();
        if (shellView != null)
          BDialog.message(
                  shellView,
                  getLexicon().getText("DaemonSessionView.reboot.notifyTitle",
                          new Object[]{session.getRemoteAddressString()}),
                  getLexicon().getText("DaemonSessionView.reboot.notifyMessage",
                          new Object[]{session.getRemoteAddressString()})
          );
      }
      catch (AuthenticationException e)
      {
      }
    }
  }

  /**
   * Only prompt for login.
   *
   * @return true if user authenticated successfully.
   */
  public boolean reauthenticate(AuthenticationException authenticationException)
  {
    return AuthUtil.challenge(getWbShell(), authenticationException);
  }

  public void startRefreshTimer()
  {
    if (!isRunning())
      return;
    refresh();

    if (refreshWorker == null)
      refreshWorker = new Worker(refreshQueue);
    if (!refreshWorker.isRunning())
    {
      refreshWorker.start(getClass().getSimpleName() + ":refreshWorker");
    }
    if (refreshTicket == null && isRunning())
    {
      // create the refresh ticket to schedule a refresh
      refreshTicket = Clock.schedulePeriodically(this, BRelTime.make(REFRESH_MILLIS), refresh, null);
    }
  }

  /**
   * Stops the refresh timer and the refresh worker.
   */
  public void stopRefreshTimer()
  {
    if (refreshTicket != null)
    {
      if (refreshWorker != null && refreshWorker.isRunning())
      {
        refreshWorker.stop();
        refreshWorker = null;
      }

      refreshTicket.cancel();
      refreshTicket = null;
    }
  }

  public boolean isRefreshTimerRunning()
  {
    return refreshTicket != null;
  }

  /**
   * Hyperlinks to the session selected in the daemon drop down.
   */
  public void doHandleDaemonDropDownModified()
  {
    if (isViewLoading()) return;

    // get the selection from the daemon drop down
    int i = daemonDropDown.getSelectedIndex();
    BDaemonSession selectedSession = daemonDropDownModel.getSession(i);

    // hyperlink to the daemon session
    getWbShell().hyperlink(BOrd.make(selectedSession.getAbsoluteOrd(), new ViewQuery(getType().toString())));
  }

  //////////////////////////////////////////////////////////////////
  // Overriding Methods
  //////////////////////////////////////////////////////////////////

  /**
   * Override this method in your DaemonSessionView if you want to be
   * able to manually refresh the UI.
   */
  public void doRefresh() throws Exception
  {
  }

  public void taskStarted(DaemonSessionTask task)
  {
    sessionTaskHandler.taskStarted(task);
  }

  public void taskUpdated(DaemonSessionTask task)
  {
    sessionTaskHandler.taskUpdated(task);
  }

  public void taskFinished(DaemonSessionTask task)
  {
    sessionTaskHandler.taskFinished(task);
  }

  public boolean isCancelEnabled()
  {
    return sessionTaskHandler.isCancelEnabled();
  }

  public void setCancelEnabled(boolean enabled)
  {
    sessionTaskHandler.setCancelEnabled(enabled);
  }

  public IFuture post(Action a, BValue value, Context cx)
  {
    if (a.equals(refresh))
    {
      try
      {
        refreshQueue.enqueue(new Runnable()
        {
          public void run()
          {
            try
            {
              doRefresh();
            }
            catch (Exception e)
            {
              log.error("Error refreshing daemonSessionView: " +
                      (e != null ? e.getMessage() : ""));
            }
          }
        });
      }
      catch (QueueFullException e)
      {
      }
      return null;
    }
    else
    {
      return super.post(a, value, cx);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Statics for lexicon and log
  //////////////////////////////////////////////////////////////////////////

  public static Log log = Log.getLog("platDaemon");

  public static Lexicon lexicon = Lexicon.make("platDaemon");

  //////////////////////////////////////////////////
  // Private members
  //////////////////////////////////////////////////

  private BDaemonSession session;
  protected boolean loading = false;
  private BToolBar toolBar;
  private SessionHomeCommand sessionHomeCommand;
  private BListDropDown daemonDropDown;
  private DaemonNavListModel daemonDropDownModel;

  private ValueLoader loader = null;

  protected boolean canceled = false;

  private SessionSurrogates surrogates;

  private static class ValueLoader extends Thread
  {
    public ValueLoader(BDaemonSessionView view, Context cx)
    {
      this.view = view;
      this.cx = cx;
      this.shell = view.getWbShell();
    }

    public void run()
    {
      boolean keepTrying;

      do
      {
        keepTrying = false;
        try
        {
          if (shell != null)
            shell.enterBusy();

          view.doLoadSession(view.session, cx);
        }
        catch (AuthenticationException ae)
        {
          if (view.reauthenticate(ae))
            keepTrying = true;
        }
        catch (Exception e)
        {
          if (shell != null)
            BDialog.error(
                    shell,
                    view.getLexicon().getText("DaemonSessionView.loadError.dlgTitle"),
                    view.getLexicon().getText("DaemonSessionView.loadError.dlgMessage"),
                    e);
          else
            e.printStackTrace();
        }
        finally
        {
          view.loading = false;

          if (shell != null)
            shell.exitBusy();
        }
      }
      while (keepTrying);
    }

    private final BDaemonSessionView view;
    private Context cx;

    private BWbShell shell;


  }

  private DaemonSessionTaskHandler sessionTaskHandler;


  /** Queue used by the refresh worker. */
  private Queue refreshQueue = new CoalesceQueue(MAX_REFRESH_QUEUE_SIZE);

  /** Worker that runs the queued refreshes. */
  private Worker refreshWorker = null;

  private Clock.Ticket refreshTicket = null;
  /** 5 seconds */
  private static final long REFRESH_MILLIS = 5000;
  private static final int MAX_REFRESH_QUEUE_SIZE = 10;

  public static class SessionHomeCommand extends Command
  {
    BOrd ord;

    SessionHomeCommand(BDaemonSessionView view, BWidget widget)
    {
      super(widget, null);
      this.view = view;
    }

    public CommandArtifact doInvoke()
    {
      view.getWbShell().hyperlink(ord);
      return null;
    }

    public void setSession(BDaemonSession session)
    {
      ord = session.getAbsoluteOrd();
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("platform.png"));
    }

    private final BDaemonSessionView view;
  }

}
