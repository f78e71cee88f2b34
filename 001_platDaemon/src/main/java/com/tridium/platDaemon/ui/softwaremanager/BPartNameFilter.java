/*
 * Row filter that keeps rows whose part name contains the pattern, compared case-insensitively, or
 * drops those rows when exclude is set. It is reached only through
 * BInstallerTableRowFilter.accept, after the base class has already passed disabled filters and
 * special rows.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPartNameFilter
  extends BInstallerTableRowFilter
{

////////////////////////////////////////////////////////////////
// Baja properties
////////////////////////////////////////////////////////////////

  public static final Property pattern = newProperty(0, "", null);
  public String getPattern() { return getString(pattern); }
  public void setPattern(String v) { setString(pattern, v, null); }

  public static final Property exclude = newProperty(0, false, null);
  public boolean getExclude() { return getBoolean(exclude); }
  public void setExclude(boolean v) { setBoolean(exclude, v, null); }

////////////////////////////////////////////////////////////////
// BajaObject lifecycle
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPartNameFilter.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BPartNameFilter()
  {
  }

  public BPartNameFilter(String pattern)
  {
    // The one-argument form keeps matching rows by passing exclude as false.
    this(pattern, false);
  }

  public BPartNameFilter(String pattern, boolean exclude)
  {
    setPattern(pattern);
    setExclude(exclude);
  }

////////////////////////////////////////////////////////////////
// BInstallerTableRowFilter implementation
////////////////////////////////////////////////////////////////

  protected boolean doAccept(InstallerTableRow row)
  {
    // A null part name is compared as "". Example: pattern "ARM" and name "alarmService" lowercase
    // to "arm" and "alarmservice", and indexOf returns 2, so the row matches.
    boolean acceptNorm = TextUtil.toLowerCase(row.getPartName() == null ? "" : row.getPartName()).indexOf(TextUtil.toLowerCase(getPattern())) >= 0;
    // Exclude mode inverts the match, hiding the rows whose names contain the pattern.
    return getExclude() ? !acceptNorm : acceptNorm;
  }
}
