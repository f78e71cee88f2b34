/*
 * Installs the table's selected rows exactly as the install command does, shown under a downgrade
 * label.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

class DowngradeCommand extends InstallCommand
{

  public DowngradeCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.downgradeSelected");
  }

}
