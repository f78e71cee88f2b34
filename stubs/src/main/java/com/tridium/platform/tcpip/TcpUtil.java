/*
 * Stand-in for Niagara's com.tridium.platform.tcpip.TcpUtil: reads and writes
 * a host's TCP/IP settings through its daemon ("tcpip" and "tcpip/set").
 * The daemon keeps them as lines "tcpip.<property>=<value>" and
 * "tcpip.adapter.<id>.<property>=<value>"; lists are space separated. The
 * hosts file goes as text ("hostsfile", "hostsfile/set"). It also serves
 * DhcpdUtil and LinkCfgUtil, whose settings are per adapter, as lines
 * "<message>.<adapter>.<property>=<value>".
 */
package com.tridium.platform.tcpip;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public final class TcpUtil
{
  private TcpUtil() {}

  public static void loadFromSession(BTcpIpHostSettings settings, BDaemonSession session) throws Exception
  {
    load(settings, readSettings(session, "tcpip"));
    if (session.getHostProperties().supportsServlet("hostsfile"))
      settings.setHostsFile(new String(session.getInputStream(BDaemonSession.message("hostsfile")).readAllBytes(), StandardCharsets.UTF_8));
  }

  /** The daemon's answer to the message: lines of key=value. */
  public static Properties readSettings(BDaemonSession session, String message) throws Exception
  {
    Properties p = new Properties();
    byte[] text = session.getInputStream(BDaemonSession.message(message)).readAllBytes();
    p.load(new StringReader(new String(text, StandardCharsets.UTF_8)));
    return p;
  }

  /** Posts the text to the daemon with the message. */
  public static void writeSettings(BDaemonSession session, final String message, String text) throws Exception
  {
    final byte[] body = text.getBytes(StandardCharsets.UTF_8);
    session.sendMessage(new XmlResponseMessage()
    {
      public String getMessageString() { return message; }
      public boolean hasContent() { return true; }
      public void writeContent(OutputStream out) throws IOException { out.write(body); }
    });
  }

  /** Sets the settings from "tcpip.*" properties. */
  public static void load(BTcpIpHostSettings settings, Properties p)
  {
    settings.getAdapters().removeAll();
    for (String key : new TreeMap<>(p).keySet().toArray(new String[0]))
    {
      String name = key.substring("tcpip.".length());
      if (!name.startsWith("adapter."))
      {
        setValue(settings, name, p.getProperty(key));
        continue;
      }
      String id = name.substring(8, name.lastIndexOf('.'));
      setValue(adapterSettings(settings.getAdapters(), id, BTcpIpAdapterSettings.TYPE), name.substring(name.lastIndexOf('.') + 1), p.getProperty(key));
    }
  }

  /** Writes the settings to the host's daemon, and its hosts file when saveHostsFile. */
  public static void saveToSession(BTcpIpHostSettings settings, BDaemonSession session, boolean saveHostsFile) throws Exception
  {
    StringBuilder text = new StringBuilder();
    appendValues(settings, "tcpip.", text);
    for (BTcpIpAdapterSettings a : settings.getAdapters().getChildren(BTcpIpAdapterSettings.class))
      appendValues(a, "tcpip.adapter." + a.getAdapterId() + ".", text);
    writeSettings(session, "tcpip/set", text.toString());
    if (saveHostsFile) writeSettings(session, "hostsfile/set", settings.getHostsFile());
  }

  /** Sets the named property of the target from its text. */
  public static void setValue(BComplex target, String name, String value)
  {
    Property p = target.getProperty(name);
    if (p == null || value == null) return;
    BValue current = target.get(p);
    if (current instanceof BVector)
    {
      BVector list = (BVector)current;
      list.removeAll();
      for (String item : value.trim().split("\\s+")) if (!item.isEmpty()) list.add(null, BString.make(item));
    }
    else if (current instanceof BBoolean) target.set(p, BBoolean.make(Boolean.parseBoolean(value.trim())), null);
    else if (current instanceof BInteger) target.set(p, BInteger.make(value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim())), null);
    else target.set(p, BString.make(value.trim()), null);
  }

  /** Appends the simple values and lists of the source as lines of prefix + name = value. */
  public static void appendValues(BComplex source, String prefix, StringBuilder text) throws IOException
  {
    Properties p = new Properties();
    for (Property prop : source.getPropertiesArray())
    {
      BValue v = source.get(prop);
      if (prop.getName().equals("adapterId") || prop.getName().equals("isReadonly") || prop.getName().equals("hostsFile")) continue;
      if (prop.getName().equals("adapters") || (v instanceof BComplex && !(v instanceof BVector))) continue;
      if (v instanceof BVector)
      {
        StringBuilder list = new StringBuilder();
        for (BString s : ((BVector)v).getChildren(BString.class)) list.append(list.length() == 0 ? "" : " ").append(s);
        p.setProperty(prefix + prop.getName(), list.toString());
      }
      else p.setProperty(prefix + prop.getName(), String.valueOf(v));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    p.store(out, null);
    for (String line : out.toString(StandardCharsets.ISO_8859_1).split("\n")) if (!line.startsWith("#")) text.append(line).append('\n');
  }

////////////////////////////////////////////////////////////////
// Per-adapter settings
////////////////////////////////////////////////////////////////

  /** The adapter's entry among per-adapter settings, made of the type (with its adapterId) when missing. */
  public static BComplex adapterSettings(BVector adapters, String id, Type type)
  {
    BComplex a = (BComplex)adapters.get(id);
    if (a == null)
    {
      a = (BComplex)type.getInstance();
      setValue(a, "adapterId", id);
      adapters.add(id, a);
    }
    return a;
  }

  /** Sets per-adapter settings of the type from the daemon's answer to the message. */
  public static void loadAdapterSettings(BVector adapters, Type type, BDaemonSession session, String message) throws Exception
  {
    Properties p = readSettings(session, message);
    adapters.removeAll();
    for (String key : p.stringPropertyNames())
    {
      String[] k = key.split("\\.");
      if (k.length == 3) setValue(adapterSettings(adapters, k[1], type), k[2], p.getProperty(key));
    }
  }

  /** Writes per-adapter settings to the daemon ("<message>/set"). */
  public static void saveAdapterSettings(BVector adapters, BDaemonSession session, String message) throws Exception
  {
    StringBuilder text = new StringBuilder();
    for (BComplex a : adapters.getChildren(BComplex.class)) appendValues(a, message + "." + a.get("adapterId") + ".", text);
    writeSettings(session, message + "/set", text.toString());
  }

  /** Gives each TCP/IP adapter a copy of its entry of the per-adapter settings as the slot. */
  public static void copySlotToAdapters(BVector adapters, BTcpIpHostSettings tcpip, String slot)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      BValue e = adapters.get(a.getAdapterId());
      if (e == null) continue;
      if (a.get(slot) != null) a.remove(slot);
      a.add(slot, e.newCopy());
    }
  }

  /** Takes back the TCP/IP adapters' slots as their entries of the per-adapter settings. */
  public static void copySlotFromAdapters(BVector adapters, BTcpIpHostSettings tcpip, String slot)
  {
    for (BTcpIpAdapterSettings a : tcpip.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      if (a.get(slot) == null) continue;
      if (adapters.get(a.getAdapterId()) != null) adapters.remove(a.getAdapterId());
      adapters.add(a.getAdapterId(), a.get(slot).newCopy());
    }
  }

  /** The lines "<keyword> <adapter> <value> <value>" of a host's service file, as words; none when it has no such file. */
  public static List<String[]> readConfFile(BDaemonSession session, String file, String keyword) throws Exception
  {
    List<String[]> lines = new ArrayList<>();
    BIFile conf = session.getFileSpace().findFile(new FilePath(file));
    if (conf == null) return lines;
    for (String line : new String(conf.read(), StandardCharsets.UTF_8).split("\n"))
    {
      String[] w = line.trim().split("\\s+");
      if (w.length == 4 && w[0].equals(keyword)) lines.add(w);
    }
    return lines;
  }
}
