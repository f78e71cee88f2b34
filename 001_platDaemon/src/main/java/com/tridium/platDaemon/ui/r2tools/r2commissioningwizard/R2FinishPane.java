/*
 * Applies the choices gathered by the commissioning wizard to a remote platform daemon session and
 * reports progress in a task dialog. makeTaskItems reads the wizard model to decide which steps
 * are shown, and run then performs exactly those items in a fixed order: stop apps, delete files,
 * delete R2 stations, commit the install solution, request an OS update, re-enable the R2 runtime
 * and configure the target station, and reboot. Task-listener and file-transfer callbacks feed
 * status text into the dialog log, dropping any message identical to the one just logged.
 * reconnect polls the daemon until its session timestamp changes, while a helper thread prints
 * progress dots.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.widget.TaskDetailDialog;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.DeleteR2StationMessage;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.UpdateR2StationMessage;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.net.SocketException;
import java.util.HashMap;
import java.util.HashSet;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.nre.util.Array;
import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

public class R2FinishPane extends TaskDetailDialog implements DaemonSessionTaskListener
{

/**
 * R2FinishPane deletes stations and files and installs the distribution, if required.
 */
  public static void openDialog(R2CommissioningWizardModel wizardModel)
  {
    // The constructor is private, so this factory is the only way to build the pane; the model
    // must already hold the lists and dist solution that makeTaskItems reads.
    R2FinishPane pane = new R2FinishPane(wizardModel);
    pane.open();
  }

  /**
   * Return the title text for the dialog.
   * 
   * @return the title text for the dialog.
   */
  public String getDialogTitle() 
  { 
    return lex.getText("R2CommissioningWizard.title", new Object[] { wizardModel.daemonSession.getRemoteHost().getNavDisplayName(null) });
  }

  /**
   * Provide a title for the heading.
   * 
   * @return the title of the heading.
   */
  public String getHeadingTitle()
  {
    return lex.getText("R2CommissioningWizard.finish.mainHeading");
  }

  /** Provide an icon for the heading.
   * 
   * @return the icon for the TaskDetailDialog heading.
   */
  public BImage getHeadingIcon() { return BImage.make(lex.getText("R2CommissioningWizard.wizard.sectionIcon")); }
    
  /**
   * Provide a list heading.
   * 
   * @return the heading to display over list of task items.
   */
  public String getItemListHeading() { return lex.getText("R2CommissioningWizard.finish.itemHeading"); }
  
  /**
   * Create the items that makeup the UI.
   * 
   * @return the array of TaskItems that need to be processed by this UI.
   */
  public TaskDetailPane.TaskItem[] makeTaskItems()
  {
    // Stays false unless a dist install is planned, so the OS install item is only considered when
    // the solution has changes.
    boolean distInstall = false;
    // run tests membership in this array to decide which steps to perform, so it must be built
    // here before run executes; items left out are skipped there.
    items = new Array(TaskDetailPane.TaskItem.class);
    // Stopping apps and rebooting are always listed, so even with nothing to delete or install the
    // dialog still has at least these two items.
    items.add(stopAppsItem);
    if (wizardModel.filesToDelete.size() > 0)
      {
        items.add(uninstallItem);
      }
    if (wizardModel.stationsToDelete.size() > 0)
      {
        items.add(deleteStationsItem);
      }
    // hasChanges gates both the install item and the processing-flag test; for example, if the
    // solution has changes and its flags include 0x20000, both the install and OS install items
    // are added.
    if (wizardModel.distSolution.hasChanges())
      {
        items.add(installItem);
        // processing flag requesting an OS install
        distInstall = (wizardModel.distSolution.getProcessingFlags() & 0x20000L) > 0L;
      }
    if (distInstall)
      {
        items.add(osInstallItem);
      }
    items.add(rebootItem);
    // trim returns a copy sized to the items actually added, cast to the TaskItem array type that
    // the array was created with.
    return (TaskDetailPane.TaskItem[])items.trim();
  }
    
  /*
   * Constructs the UI display for file commit.
   */
  private R2FinishPane(R2CommissioningWizardModel wizardModel)
  {
    // Must be set before init, because the title and heading getters reached through init read
    // wizardModel and its daemon session.
    this.wizardModel = wizardModel;
    
    // create the items
    stopAppsItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.stopApps"));
    uninstallItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.uninstall"));
    deleteStationsItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.deleteStations"));
    installItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.install"));
    osInstallItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.osInstall"));
    rebootItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.reboot"));
    // The reconnect item is created here but is never placed in items; only reconnect() makes it
    // current.
    reconnectItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.reconnect"));
    
    init(wizardModel.owner);
  } 
  
  // ------------------------------------------------------------
  //  DaemonSessionTaskListener interface support
  // ------------------------------------------------------------
  
  /**  Called when a task has just started. */
  public void taskStarted(DaemonSessionTask task)
  {
    // Logs a task message only when it differs from the previous logged text, so repeated start or
    // update notices for one task add a single log line.
    if (lastText == null || !task.getMessage().equals(lastText))
      {
        getLog().append(task.getMessage() + "\n");
        lastText = task.getMessage();
      }
  }
  
  /**
   * Called when updates to a task occur.  If the new status differs from the
   * last status message, then update the status display.  
   */
  public void taskUpdated(DaemonSessionTask task) 
  {
    if (lastText == null || !task.getMessage().equals(lastText))
      {
        getLog().append(task.getMessage() + "\n");
        lastText = task.getMessage();
      }
    // Once a cancelable task reports that cancel is disabled, the dialog's cancel control is
    // turned off; this method never turns it back on, but the failure handler in run does.
    if (task instanceof CancelableDaemonSessionTask && !((CancelableDaemonSessionTask)task).isCancelEnabled()) setCancelEnabled(false);
  }
  
  /**
   * Called when event completes in an orderly fashion.
   */
  public void taskFinished(DaemonSessionTask task) { }

  // ------------------------------------------------------------
  //  FileTransferProgress interface support
  // ------------------------------------------------------------
  
  /**
   * Called to update the status display during file transfers.
   */
  public void updateFileTransferStatus(FileTransferMessageElement elem, int fileIndex, int fileCount)
  {
    // File transfers report through the same deduplicating path, so per-file progress text only
    // appears when it changes.
    updateStatusMessage(elem.getProgressText());
  }
  
  /**
   * Change the status message for the operation and update the UI to reflect 
   * the new status.
   *
   * @param text the status message
   */
  public void updateStatusMessage(String text)
  {
    // Shares lastText with the task callbacks: the messages "Copying", "Copying", "Done" arriving
    // in turn produce just two log lines.
    if (lastText == null || !text.equals(lastText))
      {
        getLog().append(text+"\n");
        lastText = text;
      }
  }

  // ------------------------------------------------------------
  //  Runnable interface support
  // ------------------------------------------------------------
  
  /*
   * Performs the task items of this dialog.
   */
  public void run()
  {
    try
      {
        // stop all running apps
        HashMap stopApps = new HashMap();
        if (items.contains(stopAppsItem))
          {
            setCurrentItem(stopAppsItem, BJobState.running);
            getLog().append(lex.getText("R2CommissioningWizard.finish.stopApps"));
            getLog().append("\n");
            // A new DaemonSessionTaskHandler bound to this dialog handles the stop task's progress
            // rather than this pane's listener methods.
            BAppSurrogate[] stopped = BAppSurrogate.stopAllApps(wizardModel.daemonSession, null, null, new DaemonSessionTaskHandler(getDialog()));
            if (stopped.length == 0)
              {
                getLog().append(lex.getText("R2CommissioningWizard.finish.stopApps.noneRunning"));
                getLog().append("\n");
              }
            else
              {
                // add the stopped apps to the map of stopped apps
                for (int i = 0; i < stopped.length; ++i)
                  {
                    HashSet set = (HashSet)stopApps.get(stopped[i].getType());
                    // Creates the set on first sight of a type; two stopped apps of one type end
                    // up under one key with both names.
                    if (set == null) stopApps.put(stopped[i].getType(), set = new HashSet());
                    set.add(stopped[i].getAppName());
                  	getLog().append(lex.getText("R2CommissioningWizard.finish.item.stopApps", new Object[] { stopped[i].toString(null) }));
                    getLog().append("\n");
                  }
              }
            updateCurrentItemState(BJobState.success);
          }

        if (items.contains(uninstallItem))
          {
            setCurrentItem(uninstallItem, BJobState.running);
            // Cancellation is tested between steps; a cancel surfaces as
            // ICancelHint.CanceledException and lands in the cancel handler below, leaving later
            // items unstarted.
            checkCanceled();
            getLog().append(lex.getText("R2CommissioningWizard.finish.uninstallSoftware"));
            getLog().append("\n");
            // add all of the DeleteFileTransferMessageElements to a FileTransferMessage
            FileTransferMessage delMsg = new FileTransferMessage(wizardModel.daemonSession.getFileSpace());
            // All deletions are batched into one FileTransferMessage so a single transfer call
            // removes every selected file.
            for (int i = 0; i < wizardModel.filesToDelete.size(); ++i)
              {
                BIFileStore target = (BIFileStore)wizardModel.filesToDelete.get(i);
                delMsg.addElement(new DeleteFileTransferMessageElement(target.getFilePath(), wizardModel.daemonSession.getFileSpace()));
              }
            // This pane is passed twice: once for task notifications and once for file-transfer
            // progress, both of which write to the log.
            DaemonFileUtil.transfer(wizardModel.daemonSession, delMsg, this, this);
            updateCurrentItemState(BJobState.success);
          }
        
        if (items.contains(deleteStationsItem))
          {
            setCurrentItem(deleteStationsItem, BJobState.running);
            checkCanceled();
            getLog().append(lex.getText("R2CommissioningWizard.finish.deleteStations"));
            getLog().append("\n");
            // add all of the DeleteFileTransferMessageElements to a FileTransferMessage
            FileTransferMessage delMsg = new FileTransferMessage(wizardModel.daemonSession.getFileSpace());
            for (int i = 0; i < wizardModel.stationsToDelete.size(); ++i)
              {
                BR2StationSurrogate surrogate = (BR2StationSurrogate)wizardModel.stationsToDelete.get(i);
                // Each station is deleted by its directory path; a station named "Main" maps to
                // "!niagaraR2/rel/stations/Main".
                delMsg.addElement(new DeleteFileTransferMessageElement(new FilePath("!niagaraR2/rel/stations/" + surrogate.getR2StationName()), wizardModel.daemonSession.getFileSpace()));
                HashSet set = (HashSet)stopApps.get(surrogate.getType());
                // Removes a deleted station's app name from the set recorded for its type in the
                // stop step, if one exists.
                if (set != null) set.remove(surrogate.getAppName());
              }
            DaemonFileUtil.transfer(wizardModel.daemonSession, delMsg, this, this);
            // The delete messages go out only after the directory transfer finishes, in the same
            // order as stationsToDelete.
            for (int i = 0; i < wizardModel.stationsToDelete.size(); ++i)
              {
                BR2StationSurrogate surrogate = (BR2StationSurrogate)wizardModel.stationsToDelete.get(i);
                wizardModel.daemonSession.sendMessage(new DeleteR2StationMessage(surrogate.getR2StationName()));
              }
            updateCurrentItemState(BJobState.success);
          }
        
        if (items.contains(installItem))
          {
            setCurrentItem(installItem, BJobState.running);
            checkCanceled();
            // Commits the install solution chosen earlier in the wizard, again with this pane
            // receiving task and transfer progress.
            wizardModel.distSolution.commit(this, this);
            updateCurrentItemState(BJobState.success);
          }
        
        if (items.contains(osInstallItem))
          {
            setCurrentItem(osInstallItem, BJobState.running);
            getLog().append(lex.getText("CommissioningWizard.finish.osInstall"));
            getLog().append("\n");
            // Sent with a timeout argument of 60000, larger than the 20000 used for re-enabling
            // the runtime below.
            wizardModel.daemonSession.sendMessage(OSUpdateMessage.getInstance(), 60000);
            updateCurrentItemState(BJobState.success);
          }
        
        // re-enable the r2 runtime
        wizardModel.daemonSession.sendMessage(new R2CommissioningWizardModel.SetR2EnabledMessage(true), 20000);
        if (wizardModel.targetR2StationName != null)
          {
            // A no-argument update is sent before the one that names the target station and
            // carries the wizard's autoStart and restartOnFailure choices.
            wizardModel.daemonSession.sendMessage(new UpdateR2StationMessage());
            wizardModel.daemonSession.sendMessage(new UpdateR2StationMessage(wizardModel.targetR2StationName, false, wizardModel.autoStart, wizardModel.restartOnFailure, true));
          }
        
        // Reboot if requested
        if (items.contains(rebootItem))
          {
            setCurrentItem(rebootItem, BJobState.running);
            getLog().append(lex.getText("CommissioningWizard.finish.reboot"));
            getLog().append("\n");
            wizardModel.daemonSession.sendRebootRequest();
            // After a reboot request the finish flow is told not to reconnect on finish.
            wizardModel.reconnectOnFinish = false;
            updateCurrentItemState(BJobState.success);
          }
        
        // A last cancel check, so a cancel requested during the final steps reports as canceled
        // instead of done.
        checkCanceled();   
        getLog().append(lex.getText("R2CommissioningWizard.finish.done"));
        getLog().append("\n");
        setBottomLabelText(lex.getText("R2CommissioningWizard.finish.done"));
      }
        catch (ICancelHint.CanceledException e)
      { // canceled
        // Marks whichever item was current when the cancel was detected, so the list shows where
        // processing stopped.
        updateCurrentItemState(BJobState.canceled);
        getLog().append(lex.getText("R2CommissioningWizard.finish.canceled"));
        getLog().append("\n");
        setBottomLabelText(lex.getText("R2CommissioningWizard.finish.canceled"));
      }
    catch (Throwable e)
      { // failed
        // Cancel is re-enabled and cancel(false) called so the dialog leaves its running state
        // after a failure, whichever step threw.
        setCancelEnabled(true);
        cancel(false);
        updateCurrentItemState(BJobState.failed);
        e.printStackTrace();
        // Appends the exception itself to the log, in addition to printing its stack trace.
        getLog().append(e);
        setBottomLabelText(lex.getText("R2CommissioningWizard.finish.failed"));
      }
  }

  /**
   * reconnect waits until the daemon answers again with a new session timestamp, or until canceled.
   */
  public void reconnect() throws Exception
  {
    // Closes out whatever item was current before switching the display to the reconnect item.
    updateCurrentItemState(BJobState.success);
    setCurrentItem(reconnectItem, BJobState.running);
    getLog().append(lex.getText("R2CommissioningWizard.finish.reconnect"));
    getLog().append("\n");
    // A daemon that has restarted reports a different session timestamp, so the value read now is
    // the baseline for detecting the new session.
    String sessionTimestamp = wizardModel.daemonSession.getHostProperties().getSessionTimestamp();
    Dots dot = new Dots(this);
    dot.start();
    // Loops until a new timestamp is seen or the dialog is canceled; leaving through cancel also
    // ends with the item marked success below.
    while(!isCanceled())
      {
        try
          {
          	// Each attempt reloads host properties with a 15000 timeout argument; while the host
          	// is down this typically throws SocketException, which is swallowed so the loop
          	// retries.
          	wizardModel.daemonSession.reloadHostProperties(15000);
            if (!wizardModel.daemonSession.getHostProperties().getSessionTimestamp().equals(sessionTimestamp))
              { // found a daemon
                dot.cancel();
                getLog().append(lex.getText("R2CommissioningWizard.finish.reconnected"));
                getLog().append("\n");
                updateCurrentItemState(BJobState.success);
                // Pauses 5000 after the new session is found before returning.
                Thread.sleep(5000);
                break;
              }
          }
        catch (SocketException err)
          { } // try again
        catch (Exception err)
          {
            // Any error other than a socket error stops the dots thread first so its output ends
            // before the exception propagates.
            dot.cancel();
            throw err;
          }
      }
    // A second cancel after a successful break returns promptly, because the flag is already set
    // and the thread has cleared dotRunning.
    dot.cancel();
    updateCurrentItemState(BJobState.success);
  }
  
  
  // ------------------------------------------------------------
  //  Class
  // ------------------------------------------------------------

  /*
   * Class used to assist in writing verbose messages to the status display
   * during certain lengthy operations (ex. device reconnect).
   */
  private static class Dots extends Thread
  {
    /**
     * dotRunning starts true here, before the thread runs, so cancel waits for run to finish its
     * final newline.
     */
    private Dots(R2FinishPane pane)
    {
      this.pane = pane;
      dotCanceled = false;
      dotRunning = true;
      dotCount = 0;
    }
    
    public void run()
    {
      while (!dotCanceled)
        {
          try { Thread.sleep(1000); } catch (Throwable err) { }
          if (dotCount++ > 60)
            {
              pane.getLog().append("\n");
              dotCount = 0;
            }
          pane.getLog().append(".");
        }
      // The trailing newline keeps the next log message from starting on the dots line.
      pane.getLog().append("\n");
      dotRunning = false;
    }
    
    /**
     * Sets the stop flag, then polls every 300 until run clears dotRunning, so callers only
     * continue after the thread's last write to the log.
     */
    public synchronized void cancel() 
    { 
      dotCanceled = true; 
      while (dotRunning) 
        { 
          try { Thread.sleep(300); } catch(Throwable err) { }
        } 
    }
    
  	private final R2FinishPane pane;
    /**
     * Both flags are volatile because they are written on one thread and polled on another;
     * dotCount is touched only by the dots thread.
     */
    private volatile boolean dotCanceled;
    private volatile boolean dotRunning;
    private int dotCount;
  }
  
  // --------------------------------------------------------------------
  //  Attributes
  // --------------------------------------------------------------------
  
  private String lastText = null;
  private R2CommissioningWizardModel wizardModel;
  
  // TaskItems
  private TaskDetailPane.TaskItem stopAppsItem;    // stop running apps
  private TaskDetailPane.TaskItem uninstallItem;   // remove files that have been chosen for deletion
  private TaskDetailPane.TaskItem deleteStationsItem;     // remove R2 stations that have been chosen for deletion
  private TaskDetailPane.TaskItem installItem;     // add/replace files
	private TaskDetailPane.TaskItem osInstallItem;   // OS install
	private TaskDetailPane.TaskItem rebootItem;      // reboot
	private TaskDetailPane.TaskItem reconnectItem;   // reconnect
  /**
   * Null until makeTaskItems fills it; run depends on it being built first.
   */
  private Array items = null;

  // statics
  private static Lexicon lex = Lexicon.make("platDaemon");

}
