/*
 * Stand-in for Niagara's BModulePart: a Niagara module, as its
 * META-INF/module.xml describes it:
 *   <module name=".." vendor=".." vendorVersion=".." description="..">
 *     <dependencies><dependency name=".." vendorVersion=".."/></dependencies>
 *   </module>
 * A local module also knows its jar, and can write it as a package archive.
 * A module of a target comes from the daemon's module list, which adds the
 * jar's size and the module's status ("ok", "nomanifest").
 */
package com.tridium.install.part;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.platform.daemon.BModuleContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BModulePart
  extends BPart
{
  public BModulePart(String name, String vendor, BVersion version, String description)
  {
    this(name, vendor, version, description, new BDependency[0], null, BModuleStatus.ok);
  }

  private BModulePart(String name, String vendor, BVersion version, String description,
    BDependency[] dependencies, File jar, BModuleStatus status)
  {
    super(name, vendor, version, description);
    this.dependencies = dependencies;
    this.jar = jar;
    this.status = status;
  }

  /** A module as module.xml (or the daemon's module list, with size and status) describes it. */
  public static BModulePart make(XElem xml, File jar)
  {
    XElem deps = xml.elem("dependencies");
    XElem[] d = deps == null ? xml.elems("dependency") : deps.elems("dependency");
    BDependency[] dependencies = new BDependency[d.length];
    for (int i = 0; i < d.length; i++) dependencies[i] = BDependency.make(d[i]);
    BModuleStatus status = BModuleStatus.ok;
    if (xml.get("status", "ok").equals("nomanifest")) status = BModuleStatus.nomanifest;
    BModulePart m = new BModulePart(xml.get("name", ""), xml.get("vendor", ""), BVersion.make(xml.get("vendorVersion", "")),
      xml.get("description", ""), dependencies, jar, status);
    m.buildMillis = Long.parseLong(xml.get("buildMillis", "0"));
    m.size = jar != null ? jar.length() : Long.parseLong(xml.get("size", "0"));
    return m;
  }

  /** The module in a local jar; a jar without a readable module.xml has a bad status. */
  public static BModulePart make(File jar)
  {
    String name = jar.getName().replaceFirst("\\.jar$", "");
    try (ZipFile zip = new ZipFile(jar))
    {
      ZipEntry entry = zip.getEntry("META-INF/module.xml");
      if (entry == null) throw new IOException("no META-INF/module.xml");
      XElem xml;
      try (InputStream in = zip.getInputStream(entry))
      {
        xml = XParser.make(in).parse();
      }
      if (xml.get("name", null) == null) xml.addAttr("name", name);
      return make(xml, jar);
    }
    catch (Exception e)
    {
      return new BModulePart(name, "", BVersion.NULL, e.getMessage(), new BDependency[0], jar, BModuleStatus.badModule);
    }
  }

  public BModuleStatus getStatus() { return status; }

  /** The module's dependencies. */
  public BDependency[] getAllDependencies() { return dependencies; }

  /** The dependencies as the properties of a component. */
  public BComponent getDependencies()
  {
    BComponent c = new BComponent();
    for (BDependency d : dependencies) c.add(null, d);
    return c;
  }

  public File getLocalFile() { return jar; }

  /** The size of the module's jar. */
  public long getFileSize() { return size; }

  /** When the module was built, or null when module.xml does not say (buildMillis). */
  public BAbsTime getBuildAbsTime() { return buildMillis == 0 ? null : BAbsTime.make(buildMillis); }

  public boolean getIsInstallable() { return status == BModuleStatus.ok; }

  /** Where and when a module was archived from a controller: the stand-in keeps no archives. */
  public String getArchiveHost() { return ""; }

  public BAbsTime getArchiveDate() { return BAbsTime.NULL; }

  /** Loads the module's details; the stand-in read them when it made the part. */
  public void init() {}

  /**
   * The size of the jar's entries that a host of the module content keeps
   * (as writePackageArchive filters them); line numbers are not stripped.
   */
  public long getFilteredFileSize(BModuleContent content, boolean stripLineNumbers)
  {
    if (jar == null) return size;
    long total = 0;
    try (ZipFile zip = new ZipFile(jar))
    {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
      {
        ZipEntry entry = e.nextElement();
        if (kept(content, entry.getName())) total += Math.max(0, entry.getCompressedSize());
      }
    }
    catch (IOException e)
    {
      return size;
    }
    return total;
  }

  private static boolean kept(BModuleContent content, String n)
  {
    if (content != BModuleContent.doc && n.startsWith("doc/")) return false;
    return content != BModuleContent.runtime || !(n.startsWith("ui/") || n.contains("/ui/"));
  }

  /**
   * Writes the module's jar to the archive. Runtime content leaves out the
   * user interface (entries in a "ui" package) and documentation ("doc/");
   * ui content leaves out documentation; doc content keeps everything.
   */
  public void writePackageArchive(BModuleContent content, boolean withManifest, ZipOutputStream out) throws IOException
  {
    try (ZipFile zip = new ZipFile(jar))
    {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
      {
        ZipEntry entry = e.nextElement();
        String n = entry.getName();
        if (!withManifest && n.startsWith("META-INF/")) continue;
        if (!kept(content, n)) continue;
        out.putNextEntry(new ZipEntry(n));
        try (InputStream in = zip.getInputStream(entry))
        {
          in.transferTo(out);
        }
        out.closeEntry();
      }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModulePart.class);

  private final BDependency[] dependencies;
  private final File jar;
  private final BModuleStatus status;
  private long buildMillis;
  private long size;
}
