/*
 * Stand-in for Niagara's BModulePart: a Niagara module, as its
 * META-INF/module.xml describes it:
 *   <module name=".." vendor=".." vendorVersion=".." description="..">
 *     <dependencies><dependency name=".." vendorVersion=".."/></dependencies>
 *   </module>
 * A local module also knows its jar, and can write it as a package archive.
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
      XElem deps = xml.elem("dependencies");
      XElem[] d = deps == null ? new XElem[0] : deps.elems("dependency");
      BDependency[] dependencies = new BDependency[d.length];
      for (int i = 0; i < d.length; i++)
        dependencies[i] = BDependency.forModule(d[i].get("name"), BVersion.make(d[i].get("vendorVersion", "")));
      return new BModulePart(xml.get("name", name), xml.get("vendor", ""), BVersion.make(xml.get("vendorVersion", "")),
        xml.get("description", ""), dependencies, jar, BModuleStatus.ok);
    }
    catch (Exception e)
    {
      return new BModulePart(name, "", BVersion.NULL, e.getMessage(), new BDependency[0], jar, BModuleStatus.badModule);
    }
  }

  public BModuleStatus getStatus() { return status; }

  public BDependency[] getDependencies() { return dependencies; }

  public File getLocalFile() { return jar; }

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
        if (content != BModuleContent.doc && n.startsWith("doc/")) continue;
        if (content == BModuleContent.runtime && (n.startsWith("ui/") || n.contains("/ui/"))) continue;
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
}
