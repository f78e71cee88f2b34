/*
 * Stand-in for Niagara's DhcpdUtil: reads and writes a host's DHCP
 * servers through its daemon ("dhcpd", "dhcpd/set": lines
 * "dhcpd.<adapter>.<property>=<value>"); the TCP/IP editor edits them as a
 * "dhcpd" slot of each adapter.
 */
package com.tridium.platform.tcpip.dhcpd;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;

public final class DhcpdUtil
{
  private DhcpdUtil() {}

  public static void loadFromSession(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    TcpUtil.loadAdapterSettings(settings.getAdapters(), BDhcpdAdapterSettings.TYPE, session, "dhcpd");
  }

  /** Takes the settings from the file the host's service runs on (!etc/dhcpd.conf), where it has one. */
  public static void loadDhcpdConfFile(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    for (String[] w : TcpUtil.readConfFile(session, "!etc/dhcpd.conf", "range"))
    {
      BDhcpdAdapterSettings e = (BDhcpdAdapterSettings)TcpUtil.adapterSettings(settings.getAdapters(), w[1], BDhcpdAdapterSettings.TYPE);
      e.setIsDhcpdEnabled(true);
      e.setRangeLow(w[2]);
      e.setRangeHigh(w[3]);
    }
  }

  public static void saveToSession(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    TcpUtil.saveAdapterSettings(settings.getAdapters(), session, "dhcpd");
  }

  /** Gives each TCP/IP adapter a "dhcpd" slot, a copy of its settings here. */
  public static void copyDhcpdSlotToAdapters(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    TcpUtil.copySlotToAdapters(settings.getAdapters(), tcpip, "dhcpd");
  }

  /** Takes back the "dhcpd" slots of the TCP/IP adapters. */
  public static void copyDhcpdSlotFromAdapters(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    TcpUtil.copySlotFromAdapters(settings.getAdapters(), tcpip, "dhcpd");
  }

  /** Gives every TCP/IP adapter an entry and drops the entries of adapters gone; true when it changed them. */
  public static boolean fixDhcpdHostSettings(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    boolean changed = false;
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
      if (settings.getAdapters().get(a.getAdapterId()) == null)
      {
        TcpUtil.adapterSettings(settings.getAdapters(), a.getAdapterId(), BDhcpdAdapterSettings.TYPE);
        changed = true;
      }
    for (BDhcpdAdapterSettings e : settings.getAdapters().getChildren(BDhcpdAdapterSettings.class))
      if (tcpip.getAdapters().get(e.getAdapterId()) == null)
      {
        settings.getAdapters().remove(e.getAdapterId());
        changed = true;
      }
    return changed;
  }
}
