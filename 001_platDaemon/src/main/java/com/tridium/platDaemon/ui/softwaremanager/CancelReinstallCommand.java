/*
 * Cancels pending reinstalls for the selected rows through CancelInstallCommand's cascade and
 * re-solve; only the command's lexicon key differs.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

////////////////////////////////////////////////////////////////
/// CancelReinstallCommand
////////////////////////////////////////////////////////////////

class CancelReinstallCommand extends CancelInstallCommand
{

  public CancelReinstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.cancelReinstallSelected");
  }
}
