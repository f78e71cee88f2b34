/*
 * Stand-in for Niagara's BDhcpdHostSettings: a host's DHCP servers, one per
 * network adapter.
 */
package com.tridium.platform.tcpip.dhcpd;

import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDhcpdHostSettings
  extends BStruct
{
  /** One BDhcpdAdapterSettings per adapter, named by its id. */
  public BVector getAdapters() { return (BVector)get(adapters); }
  public static final Property adapters = newProperty(0, new BVector(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDhcpdHostSettings.class);
}
