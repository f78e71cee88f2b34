/*
 * Stand-in for Niagara's BTcpIpHostSettings: a host's TCP/IP settings, with its adapters
 * (BTcpIpAdapterSettings) and DNS hosts (BString) as dynamic children.
 */
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpHostSettings
  extends BStruct
{
  public String getHostName() { return getString(hostName); }
  public static final Property hostName = newProperty(0, "", null);

  public String getDomain() { return getString(domain); }
  public static final Property domain = newProperty(0, "", null);

  public boolean getUsesAdapterLevelSettings() { return getBoolean(usesAdapterLevelSettings); }
  public static final Property usesAdapterLevelSettings = newProperty(0, false, null);

  public String getDefaultGateway() { return getString(defaultGateway); }
  public static final Property defaultGateway = newProperty(0, "", null);

  public BVector getDnsHosts() { return (BVector)get(dnsHosts); }
  public static final Property dnsHosts = newProperty(0, new BVector(), null);

  public String getIpv6DefaultGateway() { return getString(ipv6DefaultGateway); }
  public static final Property ipv6DefaultGateway = newProperty(0, "", null);

  public BVector getIpv6DnsHosts() { return (BVector)get(ipv6DnsHosts); }
  public static final Property ipv6DnsHosts = newProperty(0, new BVector(), null);

  public boolean getNiagaraUsesIpv6() { return getBoolean(niagaraUsesIpv6); }
  public static final Property niagaraUsesIpv6 = newProperty(0, false, null);

  public boolean getIsReadonly() { return getBoolean(isReadonly); }
  public static final Property isReadonly = newProperty(0, false, null);

  public BVector getAdapters() { return (BVector)get(adapters); }

  /** The host's hosts file, as text. */
  public String getHostsFile() { return getString(hostsFile); }
  public void setHostsFile(String v) { setString(hostsFile, v, null); }
  public static final Property hostsFile = newProperty(0, "", null);
  public static final Property adapters = newProperty(0, new BVector(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpHostSettings.class);
}
