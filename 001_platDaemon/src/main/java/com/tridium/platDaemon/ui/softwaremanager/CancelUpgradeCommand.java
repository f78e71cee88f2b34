/*
 * Cancels pending upgrades for the selected rows with CancelInstallCommand's dependency cascade
 * and re-solve; only the command's lexicon key differs.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

////////////////////////////////////////////////////////////////
/// CancelUpgradeCommand
////////////////////////////////////////////////////////////////

class CancelUpgradeCommand extends CancelInstallCommand
{

  public CancelUpgradeCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.cancelUpgradeSelected");
  }
}
