/*
 * Runs the final stage of a distribution install as a task-detail dialog: it stops apps, commits
 * the install scenario, and then optionally updates TCP/IP, updates the OS, reboots, refreshes the
 * daemon or restarts apps. The constructor builds the visible task list from the scenario's
 * processing flags, the TCP/IP choice and whether any app is running. run() then tests the same
 * conditions in the same order, marking each item running, then success, or failed on error. The
 * mustReboot flag is set in the constructor and read by run(). The dialog also listens to daemon
 * session tasks and echoes their messages into its log, and a Dots thread prints progress while
 * run() waits for the daemon to reconnect.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.DaemonPlatformUtil;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.widget.TaskDetailDialog;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

public class FinishDistInstall extends TaskDetailDialog
  implements DaemonSessionTaskListener
{
  ///////////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////////////

  public FinishDistInstall(DistInstallWizardModel model)
    throws Exception
  {    
    // run() reads the same scenario flags later through getWizardModel(), so the items listed here
    // match the steps it performs.
    this.model = model;
    
    // Item order here is the order in which run() activates them; the stop-apps and install items
    // are always present.
    items = new Array(TaskDetailPane.TaskItem.class);
    items.add(stopAllAppsItem);
    items.add(installItem);
    if (model.updateTcpIp()) items.add(tcpItem); 
    
    // Bit 0x20000 adds the OS item; run() tests the same bit before it sends the OS update
    // message.
    if ((model.getInstallScenario().getProcessingFlags() & 0x20000L) > 0)
         items.add(installOsItem); 
    
    // Bit 0x10000 takes precedence over 0x40000: when both are set, only the reboot item is listed
    // and mustReboot makes run() take the reboot branch, never the refresh/reconnect one.
    if ((model.getInstallScenario().getProcessingFlags() & 0x10000L) > 0)
    {
      items.add(rebootItem);
      mustReboot = true;
    }
    else if ((model.getInstallScenario().getProcessingFlags() & 0x40000L) > 0)
    {
      // These two items are paired: run() sends the refresh message and then polls until the
      // daemon reports a new session timestamp.
      items.add(refreshDaemonItem); 
      items.add(reconnectItem); 
    }
    else
    {                       
      // Otherwise add appropriate menu item for app start
      if (BAppSurrogate.isAnyAppRunning(null, model.getSession()))
      {
        // With an app running, a host that allows station restart gets a start-apps item;
        // otherwise a reboot stands in for the restart. With no app running, no final item is
        // added at all.
        if (model.getSession().getHostProperties().getAllowStationRestart())
          items.add(startAppsItem);
        else
        {
          items.add(rebootItem);
          mustReboot = true;
        }
      }
    } 
   
    // Initialize
    init(model.getWizard());
  }
  
  ////////////////////////////////////////////////////////////////
  //  Methods
  ////////////////////////////////////////////////////////////////

  protected DistInstallWizardModel getWizardModel() { return model; }
  
  public String getHeadingTitle() { return lex.getText("DistInstaller.FinishDistInstall.dialogHeading"); }
  public String getDialogTitle() { return lex.getText("DistInstaller.FinishDistInstall.dialogHeading"); }
  public BImage getHeadingIcon() { return DistInstallWizardModel.wizImage; }
  public String getItemListHeading() { return lex.getText("DistInstaller.FinishDistInstall.itemHeading"); }
  
  /**
   * trim() yields an array sized to the items added, and the cast depends on the Array having been
   * built with TaskItem as its element class.
   */
  public TaskDetailPane.TaskItem[] makeTaskItems() { return (TaskDetailPane.TaskItem[])items.trim(); } 
  
  ////////////////////////////////////////////////////////////////
  //  Processing
  ////////////////////////////////////////////////////////////////
  
  public void run()
  {
    try
    {        
      BDaemonPlatform platform = getWizardModel().getPlatform();
      
      // stop all apps
      setCurrentItem(stopAllAppsItem, BJobState.running);
      // The handler reports stop progress to this dialog; the surrogates that stopAllApps returns
      // are the ones restarted at the end, so an empty result means nothing is restarted.
      taskListener = new DaemonSessionTaskHandler(getDialog());
      BAppSurrogate[] appSurrogates = BAppSurrogate.stopAllApps(getWizardModel().getSession(), null, this, taskListener);      

      // if a station is running and an Nre part is being installed,
      // perform the extra station shutdown tasks
      BStationSurrogate[] stations = BStationSurrogate.makeAll(getWizardModel().getSession());
      // Only the first station whose status is not idle is examined, and the break at the outer
      // level ends the scan, so the extra shutdown tasks run at most once. For stations idle,
      // running, running, the second is checked and the third never is.
      for(int i = 0; i < stations.length; i++)
      {
        if (stations[i].getStationStatus() != BStationStatus.idle)
        {
          BInstallable[] installable = getWizardModel().getInstallScenario().getToInstall();
          for(int j = 0; j < installable.length; j++)
          {
            BPart part = installable[j].getPart();
            if (part != null && part instanceof BNrePart)
            {
              // Any NRE part in the scenario triggers the tasks; the inner break stops after the
              // first match.
              DaemonPlatformUtil.doExtraStationShutdownTasks(platform, this, this);
              break;
            }
          }
          break;
        }
      }
      
      updateCurrentItemState(BJobState.success);
            
      // perform install
      setCurrentItem(installItem, BJobState.running);
      getWizardModel().getInstallScenario().commit(this, this);
      // A cancel requested during commit surfaces here as CanceledException, so the install item
      // is not marked success and the catch below reports the cancel.
      checkCanceled();
      updateCurrentItemState(BJobState.success);
      
      // clear out installed cached information in session
      getWizardModel().getSession().getHostProperties().reset();
      platform.getModuleList().reset();

      // update TCP/IP
      if (getWizardModel().updateTcpIp()) 
      {
        setCurrentItem(tcpItem, BJobState.running);
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.updateTcpMessage")); getLog().append("\n");
        com.tridium.platform.tcpip.TcpUtil.saveToSession(getWizardModel().getInstallScenario().getTcpIpChanges(), getWizardModel().getSession(), false);
        updateCurrentItemState(BJobState.success); 
      }

      // if OS is changed, ask daemon to update
      if ((getWizardModel().getProcessingFlags() & 0x20000L) > 0)
      { 
        setCurrentItem(installOsItem, BJobState.running);
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.osInstallMessage")); getLog().append("\n");
        getWizardModel().getSession().sendMessage(com.tridium.platform.daemon.message.OSUpdateMessage.getInstance(), 60000);
        updateCurrentItemState(BJobState.success); 
      }

      // send reboot if necessary
      if (mustReboot)
      {
        setCurrentItem(rebootItem, BJobState.running);
        getWizardModel().getSession().sendRebootRequest();
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.rebootMessage")); getLog().append("\n");
        updateCurrentItemState(BJobState.success);
      }
      else
      {
        // otherwise, send updateDaemon if necessary and wait for reconnect
        if ((getWizardModel().getProcessingFlags() & 0x40000L) > 0)
        {
          // send "updateDaemon"
          String timestamp = getWizardModel().getSession().getHostProperties().getSessionTimestamp();
          // The timestamp is captured before the refresh; reconnection is detected only when a
          // reloaded timestamp differs from it.
          setCurrentItem(refreshDaemonItem, BJobState.running);
          try 
          { 
            // A SocketException here does not fail the install: the item is still marked success
            // and the reconnect wait begins.
            getWizardModel().getSession().sendMessage(com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage.getInstance()); 
          } 
          catch (java.net.SocketException ex) 
          {
          }
          
          getLog().append(lex.getText("DistInstaller.FinishDistInstall.updateDaemonMessage")); getLog().append("\n");
          updateCurrentItemState(BJobState.success);

          // wait for daemon to disconnect and then reconnect            
          setCancelEnabled(true);
          setCurrentItem(reconnectItem, BJobState.running);
          getLog().append(lex.getText("DistInstaller.FinishDistInstall.waitReconnect")); getLog().append("\n");
          Dots dots = new Dots(this);
          dots.start();
          // The loop ends only on cancel, on a changed timestamp, or on a non-socket exception. A
          // SocketException counts as "not back yet" and the poll repeats with a 15000 timeout on
          // each reload.
          while(!isCanceled())
          {
            try
            {
              getWizardModel().getSession().reloadHostProperties(15000);
              java.lang.String value = getWizardModel().getSession().getHostProperties().getSessionTimestamp();
              if (!value.equals(timestamp))
              {
                dots.cancel();
                getLog().append(lex.getText("DistInstaller.FinishDistInstall.reconnected")); getLog().append("\n");
                updateCurrentItemState(BJobState.success);
                break;
              }
            }
            catch(java.net.SocketException ex) 
            { 
            }
            catch(Exception ex)
            {
              // Stopping the dots before rethrowing lets the dot line end before the catch below
              // appends the error.
              dots.cancel();
              throw ex;
            }
          }
          
          // checkCanceled throws if the loop ended by cancel; the finally block stops the dots
          // either way, and a second cancel() returns at once because dotRunning is already false.
          try 
          {
            checkCanceled();
          }
          finally
          {
            dots.cancel();
          }
        }
        else 
        {
          // restart app(s) if necessary 
          if (appSurrogates.length > 0)
          {
            // This is reached when there is no reboot and no refresh bit. A host that forbids
            // station restart gets a reboot instead, matching the item the constructor chose.
            if (getWizardModel().getSession().getHostProperties().getAllowStationRestart() == false)
            {
              // send reboot
              setCurrentItem(rebootItem, BJobState.running);
              getWizardModel().getSession().sendRebootRequest();
              getLog().append(lex.getText("DistInstaller.FinishDistInstall.rebootMessage")); getLog().append("\n");
              updateCurrentItemState(BJobState.success);
            }
            else
            {            
              setCancelEnabled(true);
              setCurrentItem(startAppsItem, BJobState.running);
              for(int i = 0; i < appSurrogates.length; i++)
              {
                getLog().append(lex.getText("DistInstaller.FinishDistInstall.startApp", new Object[] { appSurrogates[i].toString(null) })); getLog().append("\n");
                // Starts are asynchronous, so the item is marked success once every request is
                // sent, not once the apps are running.
                appSurrogates[i].startAppAsync();
              }
              updateCurrentItemState(BJobState.success);                    
              
              // reset the cached module list
              platform.getModuleList().reset();
            }
          }
        }
      }

      getLog().append(lex.getText("DistInstaller.FinishDistInstall.complete")); getLog().append("\n");
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.complete"));
    }
    catch(ICancelHint.CanceledException ex)
    {
      cancel(false);
      getLog().append("\n");
      getLog().append(lex.getText("DistInstaller.FinishDistInstall.canceled")); 
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.canceled"));
    }
    catch(Throwable ex)
    {
      // The current item, whichever step was active, is marked failed, and cancel is re-enabled
      // after the failure.
      setCancelEnabled(true);
      updateCurrentItemState(BJobState.failed);
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.failed"));
      ex.printStackTrace();
      getLog().append(ex);
    }
  }
  
  ////////////////////////////////////////////////////////////////
  //  DaemonSessionTaskListener
  ////////////////////////////////////////////////////////////////
  
  public void taskStarted(DaemonSessionTask task)
  {
    // Consecutive identical messages are logged once; lastText is shared with taskUpdated, so a
    // start message followed by the same update message prints a single line.
    if (lastText == null || task.getMessage().equals(lastText) == false)
    {
      getLog().append(task.getMessage() + "\n");
      lastText = task.getMessage();
    }
  }
  
  public void taskUpdated(DaemonSessionTask task)
  {
    if (lastText == null || task.getMessage().equals(lastText) == false)
    {
      getLog().append(task.getMessage() + "\n");
      lastText = task.getMessage();
    }
    
    // A cancelable task that forbids cancel disables the dialog's cancel; run() only re-enables it
    // before the reconnect wait, before starting apps, or on failure.
    if (task instanceof CancelableDaemonSessionTask && ((CancelableDaemonSessionTask)task).isCancelEnabled() == false)
      setCancelEnabled(false);
  }
  
  /**
   * Finish events add nothing because the start and update events already logged the messages.
   */
  public void taskFinished(DaemonSessionTask task) {}

  ////////////////////////////////////////////////////////////////
  //  Attribute
  ////////////////////////////////////////////////////////////////
  
  private static class Dots extends Thread
  {
    /**
     * The fields start as "not canceled, running", so cancel() waits even if it is called before
     * run() has begun.
     */
    public Dots(FinishDistInstall install)    
    {
      super("Ui:DotsThread");
      this.install = install;
      this.dotCanceled = false;
      this.dotRunning = true;
      this.i = 0;
    }
    
    public void run()
    {
      // Prints one dot per second after each sleep; the flag is checked only between sleeps, so
      // stopping can take up to a second.
      while(!dotCanceled)
      {
        try { Thread.sleep(1000); } catch(Throwable ex) {}
        // i is tested before it is incremented: the first line holds 61 dots, and each later line
        // holds 62 (the newline comes when the check sees 61), which is about one line a minute.
        if (i++ > 60) 
        { 
          install.getLog().append("\n"); 
          i = 0; 
        }
        install.getLog().append(".");
      }      
      // The closing newline is written before dotRunning is cleared, so anything logged after
      // cancel() returns starts on a fresh line.
      install.getLog().append("\n");
      dotRunning = false;
    }
    
    /**
     * Blocks the caller, polling every 300 ms, until run() has finished. The method is
     * synchronized, so concurrent callers wait in turn.
     */
    public synchronized void cancel()
    {
      dotCanceled = true;
      while(dotRunning)
      {
        try { Thread.sleep(300); } catch(Throwable ex) {}
      }
    }
    
    private int i;
    private volatile boolean dotRunning;
    private volatile boolean dotCanceled;
    private final FinishDistInstall install;
  }
  
  /**
   * A single shared lexicon supplies every heading, item label and log message in the dialog.
   */
  private static Lexicon lex = Lexicon.make("platDaemon");
  /**
   * Null until the first task message arrives, so that first message is always logged.
   */
  private String lastText = null;
  /**
   * Set only by the constructor; when true, run() sends a reboot request in place of the refresh
   * or restart steps.
   */
  private boolean mustReboot = false;
  private DaemonSessionTaskListener taskListener;
  private DistInstallWizardModel model;
  private TaskDetailPane.TaskItem 
    stopAllAppsItem = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.stopAllApps")),
    installItem = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.install")),
    installOsItem =   new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.installOs")),
    rebootItem =      new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.reboot")),
    tcpItem =         new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.updateTcp")),
    refreshDaemonItem = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.refreshDaemon")),    
    reconnectItem = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.reconnect")),
    startAppsItem =   new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.startApp"));
  private Array items;

/*
+------------------------------------------------------------------------+
|                         Class Lookup                                   |
+------------------------------------------------------------------------+
*/
  
}
