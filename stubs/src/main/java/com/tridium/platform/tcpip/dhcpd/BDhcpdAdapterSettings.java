/*
 * Stand-in for Niagara's BDhcpdAdapterSettings: the DHCP server of one network
 * adapter: whether it runs, the range of addresses it leases, for how long.
 */
package com.tridium.platform.tcpip.dhcpd;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDhcpdAdapterSettings
  extends BStruct
{
  public String getAdapterId() { return getString(adapterId); }
  public static final Property adapterId = newProperty(0, "", null);

  public void setIsDhcpdEnabled(boolean v) { setBoolean(isDhcpdEnabled, v, null); }
  public static final Property isDhcpdEnabled = newProperty(0, false, null);

  public void setRangeLow(String v) { setString(rangeLow, v, null); }
  public static final Property rangeLow = newProperty(0, "", null);

  public void setRangeHigh(String v) { setString(rangeHigh, v, null); }
  public static final Property rangeHigh = newProperty(0, "", null);

  public static final Property leaseHours = newProperty(0, 24, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDhcpdAdapterSettings.class);
}
