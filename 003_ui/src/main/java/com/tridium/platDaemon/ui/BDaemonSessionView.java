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
import com.tridium.workbench.bookmark.BookmarkUtil;
import com.tridium.workbench.shell.BViewTab;

import java.net.ConnectException;
import java.util.logging.Level;

import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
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

/**
 * Parent class of the various daemon related workbench views.
 *
 */
@NiagaraType
@NiagaraActions({
  @NiagaraAction(
    name = "handleDaemonDropDownModified",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "handleHostPropertiesChanged",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "refresh",
    flags = Flags.HIDDEN | Flags.ASYNC
  )
})
public abstract class BDaemonSessionView
  extends BWbComponentView
  implements IDaemonSessionView
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
////////////////////////////////////////////////////////////////
// Action "handleDaemonDropDownModified"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code handleDaemonDropDownModified} action.
   * @see #handleDaemonDropDownModified()
   */
  @Generated
  public static final Action handleDaemonDropDownModified = newAction(Flags.HIDDEN,null);
  
  /**
   * Invoke the {@code handleDaemonDropDownModified} action.
   * @see #handleDaemonDropDownModified
   */
  @Generated
  public void handleDaemonDropDownModified() { invoke(handleDaemonDropDownModified, null, null); } 
////////////////////////////////////////////////////////////////
// Action "handleHostPropertiesChanged"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code handleHostPropertiesChanged} action.
   * @see #handleHostPropertiesChanged()
   */
  @Generated
  public static final Action handleHostPropertiesChanged = newAction(Flags.HIDDEN,null);
  
  /**
   * Invoke the {@code handleHostPropertiesChanged} action.
   * @see #handleHostPropertiesChanged
   */
  @Generated
  public void handleHostPropertiesChanged() { invoke(handleHostPropertiesChanged, null, null); } 
////////////////////////////////////////////////////////////////
// Action "refresh"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code refresh} action.
   * @see #refresh()
   */
  @Generated
  public static final Action refresh = newAction(Flags.HIDDEN | Flags.ASYNC,null);
  
  /**
   * Invoke the {@code refresh} action.
   * @see #refresh
   */
  @Generated
  public void refresh() { invoke(refresh, null, null); } 
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BDaemonSessionView.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//region Constructor
  public BDaemonSessionView()
  {
    toolBar = new BToolBar();
    toolBar.add(null, daemonDropDown = new BListDropDown());
    sessionHomeCommand = new SessionHomeCommand(this, toolBar);
    toolBar.add("sessionHome", sessionHomeCommand);
    
    // Initialize the listener for the daemon drop down.
    daemonDropDown.getList().setModel(daemonDropDownModel = new DaemonNavListModel());
    linkTo("daemonDropDownModified", daemonDropDown, BDropDown.valueModified, handleDaemonDropDownModified);
    sessionTaskHandler = new DaemonSessionTaskHandler(this);
  }
//endregion
  
//region Overrides
  
  protected final void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    canceled = false;
  
    // Determine if we are dealing with an object or a nav node.
    if (value instanceof BDaemonSession)
    {
      session = (BDaemonSession)value;
    }
    else
    {
      BSessionNavNode node = (BSessionNavNode)value;
      session = (BDaemonSession)node.getNavSession();
    }
    
    // Initialize the surrogate vector for this view.
    surrogates = new SessionSurrogates(session);
  
    // Subscribe to the hostPropertiesChanged event.
    linkTo(null, session.getHostProperties(), BHostProperties.hostPropertiesChanged, handleHostPropertiesChanged);
  
    // Set the loading flag.
    loading = true;
    
    // Set the appropriate value for the dropdown box.
    daemonDropDown.setSelectedItem(session.getRemoteAddressString());
    sessionHomeCommand.setSession(session);
  
    // Load the value
    if (loader != null && loader.isAlive())
      loader.interrupt();
    loader = new ValueLoader(cx);
    if (cx != null && cx.getFacet(BLOCK_UNTIL_LOADED_STRING) != null)
    {
      loader.run();
    }
    else
    {
      loader.start();
    }
  }
//endregion

//region Operations / getViewToolBar()
  
  @Override
  public BToolBar getViewToolBar()
  {
    return toolBar;
  }
//endregion

//region Operations / deactivated()
  
  /**
   * Causes the view to stop any pending operations.
   *
   * @see #canceled
   */
  @Override
  public void deactivated()
  {
    super.deactivated();
    canceled = true;
    if (loader != null && loader.isAlive())
      loader.interrupt();
  }
//endregion

//region Operations / getDaemonSession()
  
  /**
   * Returns the daemon session for this view.
   *
   * @return The daemon session for this view.
   */
  @Override
  public BDaemonSession getDaemonSession()
  {
    return(session);
  }
//endregion

//region Surrogate operations
  //------------------------------------------------------------------------
  // Helper methods
  //------------------------------------------------------------------------
  
  /**
   * Returns the application surrogates for the platform this view is displaying.
   * This method is simply backed up by a {@link SessionSurrogates} object.
   *
   * @return A list of the application surrogates for this view.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  @Override
  public BAppSurrogate[] getAppSurrogates()
    throws AuthenticationException
  {
    try
    {
      return(getAppSurrogatesWithExceptions());
    }
    catch (ConnectException e)
    {
      return(null);
    }
  }
  
  /**
   * Returns the remote daemon platform for this view's session, or null
   * if the connection fails.
   *
   * @return The daemon platform, or null.
   */
  public BDaemonPlatform getDaemonPlatform()
    throws AuthenticationException, ConnectException
  {
    try
    {
      return(BRemoteDaemonPlatform.make(getDaemonSession(), this));
    }
    catch (ConnectException e)
    {
      return(null);
    }
  }
  
  /**
   * Returns whether this IDaemonSessionView is in its initial loading state.
   *
   * @return Whether this view is in its initial loading state.
   */
  protected boolean isViewLoading()
  {
    return(loading);
  }
//endregion

//region Surrogate operations / getDaemonSurrogate/getAppSurrogates/getStationSurrogate()
  /**
   * Returns the daemonsurrogate for this view if one is available, otherwise
   * it returns null if one is not available.
   *
   * @return The daemonsurrogate for this view if one is available, otherwise it returns null.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  public BDaemonSurrogate getDaemonSurrogate(boolean load)
    throws AuthenticationException
  {
    try
    {
      return(surrogates.getDaemonSurrogate(load));
    }
    catch (ConnectException e)
    {
      return(null);
    }
  }
  
  /**
   * Retrieves the vector of surrogate objects represented by this view.
   *
   * @return the vector of surrogate objects represented by this view.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  public BVector getAppSurrogateVector(boolean load)
    throws AuthenticationException
  {
    try
    {
      return(surrogates.getVector(load));
    }
    catch (ConnectException e)
    {
      return(null);
    }
  }
  
  /**
   * Returns whether any of the applications on the platform are presently running.
   *
   * @return Whether any of the applications on the platform are presently running.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  public boolean areAppsRunning()
    throws AuthenticationException
  {
    try
    {
      return(surrogates.areAppsRunning());
    }
    catch (ConnectException e)
    {
      return(false);
    }
  }
  
  
  /**
   * Retrieves the array of {@code BAppSurrogate} from the
   * daemonsession
   *
   * @return the array of {@code BAppSurrogate} objects represented
   * by this view.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   * @throws ConnectException Thrown if the connection fails.
   */
  public BAppSurrogate[] getAppSurrogatesWithExceptions()
    throws ConnectException, AuthenticationException
  {
    return(surrogates.getAll());
  }
  
  
  /**
   * Retrieves the {@code BStationSurrogate} at a given name
   *
   * @return the {@code BStationSurrogate} object represented
   * by this view.
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  public BStationSurrogate getStationSurrogate(String name, boolean forceLoad)
    throws AuthenticationException
  {
    try
    {
      return((BStationSurrogate)surrogates.get(BStationSurrogate.TYPE, name, forceLoad));
    }
    catch (ConnectException e)
    {
      return(null);
    }
  }
//endregion

//region Surrogate operations / resetAppSurrogates()
  /**
   * Resets the collection of surrogates. This forces a re-retrieval of the surrogates
   * on the next call to {@code getAppSurrogates}.
   *
   * @throws AuthenticationException Thrown if an authentication exception occurs.
   */
  public void resetAppSurrogates()
    throws AuthenticationException
  {
    try
    {
      surrogates.reset();
    }
    catch (ConnectException e)
    {
       // Do nothing.
    }
  }
//endregion 

//region Cancel
  //////////////////////////////////////////////////////////////////////////
  // Cancel
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Returns whether the view has been canceled.
   *
   * @see #cancel
   * @see #resetCanceled
   */
  public boolean isCanceled()
  {
    return canceled;
  }
  
  /**
   * This is called to reset the cancel flag.
   *
   * @see #cancel
   * @see #isCanceled
   */
  public void resetCanceled()
  {
    canceled = false;
  }
  
  /**
   * This is called to set the cancel flag.
   *
   * @see #resetCanceled
   * @see #isCanceled
   */
  public void cancel()
  {
    canceled = true;
  }
//endregion

//region Operations / promptForReboot()
  /**
   * Sends a reboot request to the daemonsession associated with this view and
   * notifies the user. If optional is true and the session is remote, the user
   * is first asked whether to reboot. If the session uses the local Niagara home,
   * the user is only shown a message and no request is sent.
   *
   * @param optional whether to ask the user before rebooting.
   */
  protected void promptForReboot(boolean optional)
  {
    if (optional && !session.usesLocalNiagaraHome())
    {
      if (BDialog.YES != BDialog.confirm(
        this,
        lexicon.getText("DaemonSessionView.reboot.promptTitle",
          new Object []{ session.getRemoteAddressString() } ),
        lexicon.getText("DaemonSessionView.reboot.promptMessage",
          new Object []{ session.getRemoteAddressString() } ),
        BDialog.YES | BDialog.NO))
      {
        return;
      }
    }
  
    if (session.usesLocalNiagaraHome())
    {
      BDialog.message(
        this,
        lexicon.getText("DaemonSessionView.rebootLocal.title"),
        lexicon.getText("DaemonSessionView.rebootLocal.message"));
      return;
    }
    
    try
    {
      BWidgetShell shell = getShell();
      session.sendRebootRequest();
      if (shell != null)
      {
        BDialog.message(
          shell,
          lexicon.getText("DaemonSessionView.reboot.notifyTitle",
            new Object []{ session.getRemoteAddressString() } ),
          lexicon.getText("DaemonSessionView.reboot.notifyMessage",
            new Object []{ session.getRemoteAddressString() } ) );
      }
    }
    catch (AuthenticationException e)
    {
      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Authentication exception occurred while sending reboot request (" + e + ")");
      }
      if (reauthenticate(e)) promptForReboot(false);
    }
  }
//endregion 

//region Operations / reauthenticate()
  /**
   * Challenges the user to reauthenticate, so that an
   * {@link AuthenticationException}-throwing operation can be retried.
   *
   * @param e Exception requiring reauthentication.
   * @return {@code true} if reauthentication was successful.
   */
  public boolean reauthenticate(AuthenticationException e)
  {
    return AuthUtil.challenge(getWbShell(), e);
  }
//endregion

//region Refresh Timer
  //////////////////////////////////////////////////////////////////////////
  // Refresh timer
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Starts a refresh timer if it is not already running.
   */
  public void startRefreshTimer()
  {
    if (log.isLoggable(Level.FINEST))
    {
      String host = session != null ? session.getHost().toString() : "Uninitialized host";
      log.finest("Starting refresh timer for view '" + this + "' on host '" + host + "'");
    }
  
    if (isRunning())
    {
      // immediate refresh
      refresh();
      
      if (refreshWorker == null)
        refreshWorker = new Worker(refreshQueue);
      if (refreshWorker.isRunning() == false)
        refreshWorker.start(getClass().getSimpleName() + ":refreshWorker");
      if (refreshTicket == null && isRunning())
        refreshTicket = Clock.schedulePeriodically(this, BRelTime.make(REFRESH_MILLIS), BDaemonSessionView.refresh, null);
    }
  }
  
  /**
   * Stops a refresh timer if it is running.
   */
  public void stopRefreshTimer()
  {
    if (log.isLoggable(Level.FINEST))
    {
      String host = session != null ? session.getHost().toString() : "Uninitialized host";
      log.finest("Stopping refresh timer for view '" + this + "' on host '" + host + "'");
    }
    
    if (refreshTicket != null)
    {
      if (refreshWorker != null && refreshWorker.isRunning())
      {
        refreshWorker.stop();
        refreshWorker = null; // trash once and recreate 
      }
      refreshTicket.cancel();
      refreshTicket = null;
    }
  }
  
  /**
   * Returns whether a refresh timer is presently running.
   *
   * @return Whether a refresh timer is presently running.
   */
  public boolean isRefreshTimerRunning()
  {
    return(refreshTicket != null);
  }
  
  /**
   * This static helper method stops all the refresh timers
   * on all {@code IDaemonSessionViews} for the given platform.
   *
   * @param shell Workbench shell.
   * @param host Host address.
   */
  public static void stopAllRefreshTimers(BWbShell shell, BHost host)
  {
    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Stopping all refresh timers on host '" + host + "'");
    }
    BViewTab[] views = BookmarkUtil.tabs(shell);
    for (BViewTab tab : views)
    {
      if (tab.getView() instanceof BDaemonSessionView)
      {
        BDaemonSessionView daemonSessionView = (BDaemonSessionView)tab.getView();
        if (daemonSessionView.getDaemonSession().getHost().equals(host))
          daemonSessionView.stopRefreshTimer();
      }
    }
  }
  
  /**
   * This static helper method starts all the refresh timers
   * on all {@code IDaemonSessionView} for the given platform.
   *
   * @param shell Workbench shell.
   * @param host Host address.
   */
  public static void startAllRefreshTimers(BWbShell shell, BHost host)
  {
    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Starting all refresh timers on host '" + host + "'");
    }
    BViewTab[] views = BookmarkUtil.tabs(shell);
    for (BViewTab tab : views)
    {
      if (tab.getView() instanceof BDaemonSessionView)
      {
        BDaemonSessionView daemonSessionView = (BDaemonSessionView)tab.getView();
        if (daemonSessionView.getDaemonSession().getHost().equals(host))
          daemonSessionView.startRefreshTimer();
      }
    }
  }
//endregion

//region Subsclass customization
  //------------------------------------------------------------------------
  // Customization points
  //------------------------------------------------------------------------
  
  /**
   * This is called from within a worker thread in order
   * to load a new value.  It is called by the {@code ValueLoader} thread
   * created from the {@code loadValue} method.  It is intended that
   * the subclass load updated values as necessary for display and store
   * them as needed.
   *
   * @param value The session to load into the view.
   * @param cx Context as passed in from the WB framework.
   */
  protected void doLoadSession(BDaemonSession value, Context cx)
  {
  }
  
  /**
   * Hyperlinks to this view type on the session selected in the drop down,
   * unless the view is still loading.
   */
  public void doHandleDaemonDropDownModified()
  {
    if (isViewLoading()) return;
    
    BDaemonSession newSession = daemonDropDownModel.getSession(daemonDropDown.getSelectedIndex());
    getWbShell().hyperlink(
      BOrd.make(newSession.getAbsoluteOrd(), new ViewQuery(getType().toString())));
  }

  /**
   * Default implementation.
   */
  public void doHandleHostPropertiesChanged()
  {
  }
  
  /**
   * This is called from within the refresh worker thread each time the
   * {@code refresh} action is posted.  It is intended that the subclass
   * update its display and other data on each refresh.
   */
  public void doRefresh()
    throws Exception
  {
  }
//endregion

//region DaemonSessionTaskListener
  //////////////////////////////////////////////////////////////////////////
  // DaemonSessionTaskListener
  //////////////////////////////////////////////////////////////////////////
  
  @Override
  public void taskStarted(DaemonSessionTask task)
  {
    sessionTaskHandler.taskStarted(task);
  }
  
  @Override
  public void taskUpdated(DaemonSessionTask task)
  {
    sessionTaskHandler.taskUpdated(task);
  }
  
  @Override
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
//endregion

//region Event queueing
///////////////////////////////////////////////////////////////////////
// Action Queueing
///////////////////////////////////////////////////////////////////////

  /**
   * Overridden to intercept the refresh action being queued.
   *
   * @param action The action for which {@code Event} objects are 
   * being posted.
   * @param arg The value associated with the action.
   * @param cx Additional information for how to process behaviors.
   */
  @Override
  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action.equals(refresh))
    {
      try
      {
        refreshQueue.enqueue((Runnable)() ->
        {
          try
          {
            doRefresh();
          }
          catch (Exception e1)
          {
            log.severe("Error refreshing daemonSessionView: " + (e1.getMessage() != null ? e1.getMessage() : ""));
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
      return super.post(action, arg, cx);
    }
  }
//endregion

//region inner class ValueLoader
  ////////////////////////////////////////////////////////////////
  // inner class ValueLoader
  ////////////////////////////////////////////////////////////////
  
  /**
   * An inner class that is used to carry out loading the
   * current value within a worker thread.
   */
  private class ValueLoader
    extends Thread
  {
    private ValueLoader(Context pContext)
    {
      super("DaemonSessionView$ValueLoader");
      this.cx = pContext;
      this.shell = getWbShell();
    }
    
    /**
     * The main entry point for within this thread.  The sub-classes's
     * {@code doLoadSession} method is invoked within this thread.
     * If an exception occurs, it is reported to the user.
     * It is guaranteed that {@code exitBusy}
     * will be called on the shell, if there is one.
     *
     * @see #doLoadSession
     */
    @Override
    public void run()
    {
      boolean repeat = true;
      while (repeat)
      {
        repeat = false;
        try
        {
          // run the implementation
          if (shell != null)
          {
            shell.enterBusy();
          }
          doLoadSession(session, cx);
        }
        catch (AuthenticationException e)
        {
          if (reauthenticate(e))
          {
            repeat = true;
          }
        }
        catch (Exception e)
        {
          if (shell != null)
          {
            BDialog.error(shell,
              lexicon.getText("DaemonSessionView.loadError.dlgTitle"),
              lexicon.getText("DaemonSessionView.loadError.dlgMessage"),
              e);
          }
          else
          {
            log.log(Level.WARNING, lexicon.getText("DaemonSessionView.loadError.dlgMessage"), 
              log.isLoggable(Level.FINE) ? e : null);
          }
        }
        finally
        {
          // clear the loading flag
          loading = false;
          
          // indicate completion
          if (shell != null)
          {
            shell.exitBusy();
          }
        }
      }
    }
  
    private final Context cx;
    private final BWbShell shell;
  }
//endregion

//region inner class SessionHomeCommand
  /**
   * This nested class is the command that hyperlinks to the home page of the associated
   * daemon session.
   */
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
//endregion

//region Log categories
  //////////////////////////////////////////////////////////////////////////
  // log categories
  //////////////////////////////////////////////////////////////////////////
  
  public static final Log      log     = Log.getLog("platDaemon");
  
  public static final Lexicon lexicon = Lexicon.make("platDaemon");
//endregion
  
//region Fields
  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////
  
  protected boolean loading = false;         // indicates that the view is loading.
  private BDaemonSession session;                      // daemonsession shown by this view.
  private ValueLoader loader = null;         // thread loading the session.
  private boolean canceled = false;
  private SessionSurrogates surrogates;  // The surrogates of the session.
  private Clock.Ticket refreshTicket = null; // The refresh ticket.
  private final DaemonSessionTaskHandler sessionTaskHandler; // The handler for daemon session tasks.
  private final BToolBar toolBar;            // The top toolbar for this view
  private final SessionHomeCommand sessionHomeCommand;
  private final BListDropDown daemonDropDown;
  private final DaemonNavListModel daemonDropDownModel;
  
  // Related to refresh action.
  private final Queue refreshQueue = new CoalesceQueue(MAX_REFRESH_QUEUE_SIZE);
  private Worker refreshWorker = null;
  
//endregion

//region Constants
  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////
  
  private static final long REFRESH_MILLIS = 5000; // 5 seconds
  private static final int MAX_REFRESH_QUEUE_SIZE = 10;
  private static final String BLOCK_UNTIL_LOADED_STRING = "blockUntilLoaded";
  protected static final Context BLOCK_UNTIL_LOADED_CX = BFacets.make(BLOCK_UNTIL_LOADED_STRING, "true");
//endregion
}
