/*
 * Upgrade variant of InstallCommand that only passes the upgradeSelected lexicon key to the
 * superclass constructor.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

/**
 * UpgradeSelected command.
 */
class UpgradeCommand
  extends InstallCommand
{
  public UpgradeCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.upgradeSelected");
  }
}
