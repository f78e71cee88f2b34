/*
 * Accepts an installer table row only when it is a module that also carries an installable, so
 * module rows with no installable are filtered out.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.softwaremanager.BInstallerTableRowFilter;
import com.tridium.platDaemon.ui.softwaremanager.InstallerTableRow;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleTypeFilter
  extends BInstallerTableRowFilter
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleTypeFilter.class);

  protected boolean doAccept(InstallerTableRow row)
  {
    return ((row.isModule() && (row.getInstallable() != null)));
  }
}
