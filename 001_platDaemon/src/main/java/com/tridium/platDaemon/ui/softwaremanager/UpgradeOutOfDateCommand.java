/*
 * Replaces the table's scenario with one built by InstallScenario.upgradeOutOfDate from the
 * current scenario and the local installable registry, solved before it is set; errors go to
 * CommandUtil.error.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Command that solves a scenario upgrading all out of date parts.
 */
public class UpgradeOutOfDateCommand
  extends AsyncCommand
{
  public UpgradeOutOfDateCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, Lexicon.make("platDaemon"), "SoftwareManager.command.upgradeOOD");
    this.tableModel = tableModel;
  }

  public void doInvokeAsync()
  {
    try
    {
      // Clearing the selection first leaves no row selected across the scenario change, since
      // InstallerTableSelection only lets rows with matching install status be selected together.
      tableModel.getTable().getSelection().deselectAll();
      tableModel.setScenario(InstallScenario.upgradeOutOfDate(tableModel.getScenario(), LocalInstallableRegistry.getInstance()).solve());
    }
    catch (Throwable exc)
    {
      CommandUtil.error(this, exc);
    }
  }

  private InstallerTableModel tableModel;

}
