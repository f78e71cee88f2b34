/*
 * Reinstall variant of InstallCommand; it adds nothing beyond handing the superclass the
 * reinstallSelected lexicon key.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.ui.BWidget;

/**
 * ReinstallSelected command.
 */
class ReinstallCommand
  extends InstallCommand
{
  public ReinstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, tableModel, "SoftwareManager.command.reinstallSelected");
  }
}
