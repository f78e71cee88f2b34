/*
 * Base filter for installer table rows, used through the IFilter interface. accept lets every row
 * through while the filter is disabled, and also lets through rows whose install status is
 * something other than noChange or notFound, or whose status code is 3, 4 or 12. Only rows that
 * pass none of these checks reach the subclass's doAccept, so a subclass can only narrow rows in
 * those states.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BPartInstallStatus;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

public abstract class BInstallerTableRowFilter
  extends BComponent
  implements IFilter
{

////////////////////////////////////////////////////////////////
// Baja properties
////////////////////////////////////////////////////////////////

  public static final Property isEnabled = newProperty(0, true, null);
  public boolean getIsEnabled() { return getBoolean(isEnabled); }
  public void setIsEnabled(boolean v) { setBoolean(isEnabled, v, null); }

////////////////////////////////////////////////////////////////
// BajaObject lifecycle
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BInstallerTableRowFilter.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// IFilter implementations
////////////////////////////////////////////////////////////////

  public final boolean accept(Object node)
  {
    // The node must be an InstallerTableRow; any other object makes the cast throw
    // ClassCastException.
    InstallerTableRow row = (InstallerTableRow)node;
    if (!getIsEnabled())
    {
      return true;
    }
    // A row whose install status is neither noChange nor notFound is always shown, whatever the
    // subclass decides.
    if ((row.getInstallStatus() != BPartInstallStatus.noChange)
    &&  (row.getInstallStatus() != BPartInstallStatus.notFound))
    {
      return true;
    }
    // rows with these status codes are never filtered out
    int status = row.getStatus();
    if ((status == 3)
    ||  (status == 4)
    ||  (status == 12))
    {
      return true;
    }
    return doAccept(row);
  }

  /**
   * Called only when the filter is enabled and the row survived every earlier check in accept.
   */
  protected abstract boolean doAccept(InstallerTableRow row);
}
