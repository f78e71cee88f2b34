/*
 * Stand-in for Niagara's BTcpIpAdapterSettings: the TCP/IP settings of one network adapter.
 */
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpAdapterSettings
  extends BStruct
{
  public String getAdapterId() { return getString(adapterId); }
  public static final Property adapterId = newProperty(0, "", null);

  public String getDescription() { return getString(description); }
  public static final Property description = newProperty(0, "", null);

  public boolean getIsAdapterEnabled() { return getBoolean(isAdapterEnabled); }
  public static final Property isAdapterEnabled = newProperty(0, true, null);

  public String getMediaAccessControlAddress() { return getString(mediaAccessControlAddress); }
  public static final Property mediaAccessControlAddress = newProperty(0, "", null);

  public boolean getUsesAdapterLevelSettings() { return getBoolean(usesAdapterLevelSettings); }
  public static final Property usesAdapterLevelSettings = newProperty(0, false, null);

  public String getDomain() { return getString(domain); }
  public static final Property domain = newProperty(0, "", null);

  public String getIpAddress() { return getString(ipAddress); }
  public static final Property ipAddress = newProperty(0, "", null);

  public String getSubnetMask() { return getString(subnetMask); }
  public static final Property subnetMask = newProperty(0, "", null);

  public String getDefaultGateway() { return getString(defaultGateway); }
  public static final Property defaultGateway = newProperty(0, "", null);

  public boolean getIsDhcpEnabled() { return getBoolean(isDhcpEnabled); }
  public static final Property isDhcpEnabled = newProperty(0, false, null);

  public String getDhcpHost() { return getString(dhcpHost); }
  public static final Property dhcpHost = newProperty(0, "", null);

  public String getDhcpLeaseGranted() { return getString(dhcpLeaseGranted); }
  public static final Property dhcpLeaseGranted = newProperty(0, "", null);

  public String getDhcpLeaseExpires() { return getString(dhcpLeaseExpires); }
  public static final Property dhcpLeaseExpires = newProperty(0, "", null);

  public BVector getDnsHosts() { return (BVector)get(dnsHosts); }
  public static final Property dnsHosts = newProperty(0, new BVector(), null);

  public boolean getIsIpv6Supported() { return getBoolean(isIpv6Supported); }
  public static final Property isIpv6Supported = newProperty(0, false, null);

  public boolean getIsIpv6Enabled() { return getBoolean(isIpv6Enabled); }
  public static final Property isIpv6Enabled = newProperty(0, false, null);

  public String getIpv6Address() { return getString(ipv6Address); }
  public static final Property ipv6Address = newProperty(0, "", null);

  public int getIpv6SubnetPrefixLength() { return getInt(ipv6SubnetPrefixLength); }
  public static final Property ipv6SubnetPrefixLength = newProperty(0, 64, null);

  public String getIpv6DefaultGateway() { return getString(ipv6DefaultGateway); }
  public static final Property ipv6DefaultGateway = newProperty(0, "", null);

  public boolean getIsIpv6DhcpEnabled() { return getBoolean(isIpv6DhcpEnabled); }
  public static final Property isIpv6DhcpEnabled = newProperty(0, false, null);

  public String getIpv6DhcpHost() { return getString(ipv6DhcpHost); }
  public static final Property ipv6DhcpHost = newProperty(0, "", null);

  public String getIpv6DhcpLeaseGranted() { return getString(ipv6DhcpLeaseGranted); }
  public static final Property ipv6DhcpLeaseGranted = newProperty(0, "", null);

  public String getIpv6DhcpLeaseExpires() { return getString(ipv6DhcpLeaseExpires); }
  public static final Property ipv6DhcpLeaseExpires = newProperty(0, "", null);

  public BVector getIpv6DnsHosts() { return (BVector)get(ipv6DnsHosts); }
  public static final Property ipv6DnsHosts = newProperty(0, new BVector(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpAdapterSettings.class);
}
