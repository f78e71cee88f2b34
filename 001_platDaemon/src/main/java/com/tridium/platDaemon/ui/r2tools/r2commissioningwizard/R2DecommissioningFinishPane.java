package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.widget.TaskDetailDialog;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

/**
 * R2DecommissioningFinishPane decommissions Niagara R2 on the host, item by
 * item: it stops the R2 stations, disables Niagara R2 and reboots the host.
 */
public class R2DecommissioningFinishPane
  extends TaskDetailDialog
  implements DaemonSessionTaskListener
{
  public static void openDialog(R2CommissioningWizardModel wizardModel)
  {
    new R2DecommissioningFinishPane(wizardModel).open();
  }

  private R2DecommissioningFinishPane(R2CommissioningWizardModel wizardModel)
  {
    this.wizardModel = wizardModel;
    init(wizardModel.owner);
  }

  public String getDialogTitle() { return wizardModel.getTitle(); }

  public String getHeadingTitle() { return lex.getText("R2CommissioningWizard.delete.finish.mainHeading"); }

  public BImage getHeadingIcon() { return BImage.make(lex.getText("R2CommissioningWizard.wizard.sectionIcon")); }

  public String getItemListHeading() { return lex.getText("R2CommissioningWizard.finish.itemHeading"); }

  public TaskDetailPane.TaskItem[] makeTaskItems()
  {
    return new TaskDetailPane.TaskItem[] { stopAppsItem, disableItem, rebootItem };
  }

  private void start(TaskDetailPane.TaskItem item, String message)
  {
    checkCanceled();
    setCurrentItem(item, BJobState.running);
    updateStatusMessage(lex.getText(message));
  }

  public void run()
  {
    BDaemonSession session = wizardModel.daemonSession;
    try
    {
      start(stopAppsItem, "R2CommissioningWizard.finish.stopApps");
      BAppSurrogate[] stopped = BAppSurrogate.stopAllApps(session, BR2StationSurrogate.TYPE, this, new DaemonSessionTaskHandler(getDialog()));
      if (stopped.length == 0) updateStatusMessage(lex.getText("R2CommissioningWizard.finish.stopApps.noneRunning"));
      for (int i = 0; i < stopped.length; i++)
      {
        updateStatusMessage(lex.getText("CommissioningWizard.finish.stopped", new Object[] { stopped[i].toString(null) }));
      }
      updateCurrentItemState(BJobState.success);
      start(disableItem, "R2CommissioningWizard.delete.finish.disable");
      session.sendMessage(new R2CommissioningWizardModel.SetR2EnabledMessage(false), 20000);
      updateCurrentItemState(BJobState.success);
      start(rebootItem, "CommissioningWizard.finish.reboot");
      session.sendRebootRequest();
      wizardModel.reconnectOnFinish = false;
      updateCurrentItemState(BJobState.success);
      updateStatusMessage(lex.getText("R2CommissioningWizard.delete.finish.done"));
      setBottomLabelText(lex.getText("R2CommissioningWizard.delete.finish.done"));
    }
    catch (ICancelHint.CanceledException e)
    {
      updateCurrentItemState(BJobState.canceled);
      updateStatusMessage(lex.getText("R2CommissioningWizard.finish.canceled"));
      setBottomLabelText(lex.getText("R2CommissioningWizard.finish.canceled"));
    }
    catch (Throwable e)
    {
      setCancelEnabled(true);
      cancel(false);
      updateCurrentItemState(BJobState.failed);
      getLog().append(e.toString() + "\n");
      setBottomLabelText(lex.getText("R2CommissioningWizard.finish.failed"));
    }
  }

////////////////////////////////////////////////////////////////
// DaemonSessionTaskListener
////////////////////////////////////////////////////////////////

  public void taskStarted(DaemonSessionTask task) { updateStatusMessage(task.getMessage()); }

  public void taskUpdated(DaemonSessionTask task) { updateStatusMessage(task.getMessage()); }

  public void taskFinished(DaemonSessionTask task) {}

  /** Adds the text to the log unless it is the last text added. */
  private void updateStatusMessage(String text)
  {
    if (!text.equals(lastText))
    {
      getLog().append(text + "\n");
      lastText = text;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("platDaemon");

  private final R2CommissioningWizardModel wizardModel;
  private String lastText;
  private final TaskDetailPane.TaskItem stopAppsItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.stopR2Stations"));
  private final TaskDetailPane.TaskItem disableItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.delete.finish.item.disable"));
  private final TaskDetailPane.TaskItem rebootItem = new TaskDetailPane.TaskItem(lex.getText("R2CommissioningWizard.finish.item.reboot"));
}
