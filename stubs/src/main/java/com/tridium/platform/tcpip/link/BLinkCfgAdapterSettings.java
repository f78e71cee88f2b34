/*
 * Stand-in for Niagara's BLinkCfgAdapterSettings: the link settings of one network
 * adapter: speed and duplex ("auto" to negotiate).
 */
package com.tridium.platform.tcpip.link;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLinkCfgAdapterSettings
  extends BStruct
{
  public static final Property adapterId = newProperty(0, "", null);

  public void setLinkSpeed(String v) { setString(linkSpeed, v, null); }
  public static final Property linkSpeed = newProperty(0, "auto", null);

  public void setDuplex(String v) { setString(duplex, v, null); }
  public static final Property duplex = newProperty(0, "auto", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkCfgAdapterSettings.class);
}
