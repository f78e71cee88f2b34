/*
 * Cancels pending downgrades for the selected rows, using the same dependency cascade,
 * confirmation and re-solve as CancelInstallCommand; only the command's lexicon key differs.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

////////////////////////////////////////////////////////////////
/// CancelDowngradeCommand
////////////////////////////////////////////////////////////////

class CancelDowngradeCommand extends CancelInstallCommand
{

  public CancelDowngradeCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.cancelDowngradeSelected");
  }
}
