/*
 * Stand-in for Niagara's LinkCfgUtil: reads and writes the link settings
 * of a host's adapters through its daemon ("linkcfg", "linkcfg/set": lines
 * "linkcfg.<adapter>.<property>=<value>"); the TCP/IP editor edits them as a
 * "linkcfg" slot of each adapter.
 */
package com.tridium.platform.tcpip.link;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;

import java.util.Properties;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public final class LinkCfgUtil
{
  private LinkCfgUtil() {}

  public static void loadFromSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    Properties p = TcpUtil.readSettings(session, "linkcfg");
    settings.getAdapters().removeAll();
    for (String key : p.stringPropertyNames())
    {
      String[] k = key.split("\\.");
      if (k.length != 3) continue;
      TcpUtil.setValue(entry(settings, k[1], true), k[2], p.getProperty(key));
    }
  }

  /** Takes the settings from the file the host's service runs on (!etc/linkcfg.conf), where it has one. */
  public static void loadLinkCfgFile(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    BIFile conf = session.getFileSpace().findFile(new FilePath("!etc/linkcfg.conf"));
    if (conf == null) return;
    for (String line : new String(conf.read(), "UTF-8").split("\n"))
    {
      String[] w = line.trim().split("\\s+");
      if (w.length == 4 && w[0].equals("link"))
      {
        BLinkCfgAdapterSettings e = entry(settings, w[1], true);
        e.setLinkSpeed(w[2]);
        e.setDuplex(w[3]);
      }
    }
  }

  public static void saveToSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    StringBuilder text = new StringBuilder();
    for (BLinkCfgAdapterSettings a : settings.getAdapters().getChildren(BLinkCfgAdapterSettings.class))
      TcpUtil.appendValues(a, "linkcfg." + a.getAdapterId() + ".", text);
    TcpUtil.writeSettings(session, "linkcfg/set", text.toString());
  }

  /** Gives each TCP/IP adapter a "linkcfg" slot, a copy of its settings here. */
  public static void copyLinkCfgSlotToHost(BLinkCfgHostSettings settings, BTcpIpHostSettings tcpip)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      BLinkCfgAdapterSettings e = entry(settings, a.getAdapterId(), false);
      if (e == null) continue;
      if (a.get("linkcfg") != null) a.remove("linkcfg");
      a.add("linkcfg", e.newCopy());
    }
  }

  /** Takes back the "linkcfg" slots of the TCP/IP adapters. */
  public static void copyLinkCfgSlotFromHost(BLinkCfgHostSettings settings, BTcpIpHostSettings tcpip)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      if (!(a.get("linkcfg") instanceof BLinkCfgAdapterSettings)) continue;
      if (settings.getAdapters().get(a.getAdapterId()) != null) settings.getAdapters().remove(a.getAdapterId());
      settings.getAdapters().add(a.getAdapterId(), a.get("linkcfg").newCopy());
    }
  }

  static BLinkCfgAdapterSettings entry(BLinkCfgHostSettings settings, String id, boolean make)
  {
    BLinkCfgAdapterSettings e = (BLinkCfgAdapterSettings)settings.getAdapters().get(id);
    if (e == null && make)
    {
      e = new BLinkCfgAdapterSettings();
      e.setAdapterId(id);
      settings.getAdapters().add(id, e);
    }
    return e;
  }
}
