/*
 * Stand-in for Niagara's LinkCfgUtil: reads and writes the link settings
 * of a host's adapters through its daemon ("linkcfg", "linkcfg/set": lines
 * "linkcfg.<adapter>.<property>=<value>"); the TCP/IP editor edits them as a
 * "linkcfg" slot of each adapter.
 */
package com.tridium.platform.tcpip.link;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;

public final class LinkCfgUtil
{
  private LinkCfgUtil() {}

  public static void loadFromSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    TcpUtil.loadAdapterSettings(settings.getAdapters(), BLinkCfgAdapterSettings.TYPE, session, "linkcfg");
  }

  /** Takes the settings from the file the host's service runs on (!etc/linkcfg.conf), where it has one. */
  public static void loadLinkCfgFile(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    for (String[] w : TcpUtil.readConfFile(session, "!etc/linkcfg.conf", "link"))
    {
      BLinkCfgAdapterSettings e = (BLinkCfgAdapterSettings)TcpUtil.adapterSettings(settings.getAdapters(), w[1], BLinkCfgAdapterSettings.TYPE);
      e.setLinkSpeed(w[2]);
      e.setDuplex(w[3]);
    }
  }

  public static void saveToSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    TcpUtil.saveAdapterSettings(settings.getAdapters(), session, "linkcfg");
  }

  /** Gives each TCP/IP adapter a "linkcfg" slot, a copy of its settings here. */
  public static void copyLinkCfgSlotToHost(BLinkCfgHostSettings settings, BTcpIpHostSettings tcpip)
  {
    TcpUtil.copySlotToAdapters(settings.getAdapters(), tcpip, "linkcfg");
  }

  /** Takes back the "linkcfg" slots of the TCP/IP adapters. */
  public static void copyLinkCfgSlotFromHost(BLinkCfgHostSettings settings, BTcpIpHostSettings tcpip)
  {
    TcpUtil.copySlotFromAdapters(settings.getAdapters(), tcpip, "linkcfg");
  }
}
