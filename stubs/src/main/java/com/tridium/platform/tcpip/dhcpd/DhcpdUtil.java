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

import java.util.Properties;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public final class DhcpdUtil
{
  private DhcpdUtil() {}

  public static void loadFromSession(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    Properties p = TcpUtil.readSettings(session, "dhcpd");
    settings.getAdapters().removeAll();
    for (String key : p.stringPropertyNames())
    {
      String[] k = key.split("\\.");
      if (k.length != 3) continue;
      TcpUtil.setValue(entry(settings, k[1], true), k[2], p.getProperty(key));
    }
  }

  /** Takes the settings from the file the host's service runs on (!etc/dhcpd.conf), where it has one. */
  public static void loadDhcpdConfFile(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    BIFile conf = session.getFileSpace().findFile(new FilePath("!etc/dhcpd.conf"));
    if (conf == null) return;
    for (String line : new String(conf.read(), "UTF-8").split("\n"))
    {
      String[] w = line.trim().split("\\s+");
      if (w.length == 4 && w[0].equals("range"))
      {
        BDhcpdAdapterSettings e = entry(settings, w[1], true);
        e.setIsDhcpdEnabled(true);
        e.setRangeLow(w[2]);
        e.setRangeHigh(w[3]);
      }
    }
  }

  public static void saveToSession(BDhcpdHostSettings settings, BDaemonSession session) throws Exception
  {
    StringBuilder text = new StringBuilder();
    for (BDhcpdAdapterSettings a : settings.getAdapters().getChildren(BDhcpdAdapterSettings.class))
      TcpUtil.appendValues(a, "dhcpd." + a.getAdapterId() + ".", text);
    TcpUtil.writeSettings(session, "dhcpd/set", text.toString());
  }

  /** Gives each TCP/IP adapter a "dhcpd" slot, a copy of its settings here. */
  public static void copyDhcpdSlotToAdapters(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      BDhcpdAdapterSettings e = entry(settings, a.getAdapterId(), false);
      if (e == null) continue;
      if (a.get("dhcpd") != null) a.remove("dhcpd");
      a.add("dhcpd", e.newCopy());
    }
  }

  /** Takes back the "dhcpd" slots of the TCP/IP adapters. */
  public static void copyDhcpdSlotFromAdapters(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      if (!(a.get("dhcpd") instanceof BDhcpdAdapterSettings)) continue;
      if (settings.getAdapters().get(a.getAdapterId()) != null) settings.getAdapters().remove(a.getAdapterId());
      settings.getAdapters().add(a.getAdapterId(), a.get("dhcpd").newCopy());
    }
  }

  /** Gives every TCP/IP adapter an entry and drops the entries of adapters gone; true when it changed them. */
  public static boolean fixDhcpdHostSettings(BDhcpdHostSettings settings, BTcpIpHostSettings tcpip)
  {
    boolean changed = false;
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
      if (entry(settings, a.getAdapterId(), false) == null)
      {
        entry(settings, a.getAdapterId(), true);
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

  static BDhcpdAdapterSettings entry(BDhcpdHostSettings settings, String id, boolean make)
  {
    BDhcpdAdapterSettings e = (BDhcpdAdapterSettings)settings.getAdapters().get(id);
    if (e == null && make)
    {
      e = new BDhcpdAdapterSettings();
      e.setAdapterId(id);
      settings.getAdapters().add(id, e);
    }
    return e;
  }
}
