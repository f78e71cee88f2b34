/*
 * Runs the decommissioning of Niagara R2 on the host as three task items shown in the finish pane,
 * in a fixed order: stop the R2 stations, send the message that disables R2, then ask the host to
 * reboot. makeTaskItems must run before apply, since apply reads the items it creates. A failure
 * in any step throws out of apply, so the later items are never started.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.commissioningwizard.WizardFinishPane;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;

/**
 * R2DecommissioningFinishPane decommissions Niagara R2 on the host, item by
 * item: it stops the R2 stations, disables Niagara R2 and reboots the host.
 */
public class R2DecommissioningFinishPane
  extends WizardFinishPane
{
  public static void openDialog(R2CommissioningWizardModel wizardModel)
  {
    new R2DecommissioningFinishPane(wizardModel).open();
  }

  private R2DecommissioningFinishPane(R2CommissioningWizardModel wizardModel)
  {
    super("R2CommissioningWizard.");
    this.wizardModel = wizardModel;
    init(wizardModel.owner);
  }

  public String getDialogTitle() { return wizardModel.getTitle(); }

  public String getHeadingTitle() { return lex.getText("R2CommissioningWizard.delete.finish.mainHeading"); }

  public BImage getHeadingIcon() { return BImage.make(lex.getText("R2CommissioningWizard.wizard.sectionIcon")); }

  public String getItemListHeading() { return lex.getText("R2CommissioningWizard.finish.itemHeading"); }

  public TaskDetailPane.TaskItem[] makeTaskItems()
  {
    stopAppsItem = item("stopR2Stations", true);
    disableItem = item("disableR2", true);
    rebootItem = item("reboot", true);
    // trim returns the collected items as a TaskItem array in the order they were created.
    return (TaskDetailPane.TaskItem[])items.trim();
  }

  protected void apply()
    throws Exception
  {
    BDaemonSession session = wizardModel.daemonSession;
    stopApps(stopAppsItem, session, BR2StationSurrogate.TYPE);
    start(disableItem, "R2CommissioningWizard.delete.finish.disable");
    // The disable message waits with a 20000 timeout for the host's answer, and the item is marked
    // successful only after that call returns.
    session.sendMessage(new R2CommissioningWizardModel.SetR2EnabledMessage(false), 20000);
    updateCurrentItemState(BJobState.success);
    start(rebootItem, "CommissioningWizard.finish.reboot");
    session.sendRebootRequest();
    // Once the reboot has been requested, the wizard is told not to reconnect when it finishes.
    wizardModel.reconnectOnFinish = false;
    updateCurrentItemState(BJobState.success);
    updateStatusMessage(lex.getText("R2CommissioningWizard.delete.finish.done"));
    setBottomLabelText(lex.getText("R2CommissioningWizard.delete.finish.done"));
  }

  private final R2CommissioningWizardModel wizardModel;
  private TaskDetailPane.TaskItem stopAppsItem;
  private TaskDetailPane.TaskItem disableItem;
  private TaskDetailPane.TaskItem rebootItem;
}
