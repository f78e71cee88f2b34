/*
 * Stand-in for Niagara's BDistribution: a distribution (.dist) file, a zip
 * of files to install on a host with its META-INF/dist.xml manifest (see
 * DistributionManifest).
 */
package com.tridium.install.installable;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BDistribution
  extends BInstallable
{
  public BDistribution(BIFile file)
  {
    this.file = ((BLocalFileStore)file.getStore()).getLocalFile();
    try (ZipFile zip = new ZipFile(this.file))
    {
      ZipEntry entry = zip.getEntry("META-INF/dist.xml");
      if (entry == null) entry = zip.getEntry("meta-inf/dist.xml");
      if (entry == null) throw new BajaRuntimeException(file.getFilePath() + " has no META-INF/dist.xml");
      try (InputStream in = zip.getInputStream(entry))
      {
        manifest = DistributionManifest.make(in);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(file.getFilePath() + " is not a distribution file: " + e.getMessage(), e);
    }
  }

  public DistributionManifest getManifest() { return manifest; }

  public BPart getPart()
  {
    return "nre".equals(manifest.getXml().get("part", null)) ? new BNrePart("", getVersion()) : null;
  }

  public String getInstallableName() { return manifest.getName(); }

  public BVersion getVersion() { return manifest.getVersion(); }

  public BDependency[] getDependencies() { return manifest.getDependencies(); }

  public BDependency[] getAllExclusions() { return manifest.getExclusions(); }

  public String getDescription() { return manifest.getXml().get("description", ""); }

  /** A standalone distribution needs nothing of the host's configuration. */
  public boolean getIsStandalone() { return manifest.getFlag("standalone"); }

  /** The platform configuration the distribution puts on the host, or null when it leaves the host's. */
  public XElem getUpdatedPlatformBog(BDaemonPlatform platform) { return manifest.getPlatformXml(); }

  /**
   * The parts the distribution brings, each a BPart: the runtime (part="nre")
   * and the modules among its files (modules/<name>.jar).
   */
  public BComponent getParts()
  {
    BComponent parts = new BComponent();
    if (getPart() != null) parts.add("nre", getPart());
    try (ZipFile zip = new ZipFile(file))
    {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
      {
        ZipEntry entry = e.nextElement();
        if (!entry.getName().matches("modules/[^/]+\\.jar")) continue;
        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry)))
        {
          for (ZipEntry j = jar.getNextEntry(); j != null; j = jar.getNextEntry())
          {
            if (!j.getName().equals("META-INF/module.xml")) continue;
            XElem m = XParser.make(jar).parse();
            parts.add(SlotPath.escape(m.get("name")), BModulePart.make(m, null));
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(file + ": " + e.getMessage(), e);
    }
    return parts;
  }

  public File getLocalInstallableFile() { return file; }

  /** The time zone the distribution sets on the host, or NULL. */
  public BTimeZone getNewOsTimeZone()
  {
    XElem tz = manifest.getXml().elem("timezone");
    return tz == null ? BTimeZone.NULL : BTimeZone.make(tz.get("id"));
  }

  /** The TCP/IP settings the distribution sets on the host, or null. */
  public BTcpIpHostSettings getTcpIpChanges()
  {
    XElem tcpip = manifest.getXml().elem("tcpip");
    if (tcpip == null) return null;
    Properties p = new Properties();
    for (Map.Entry<String, String> a : tcpip.attrs().entrySet()) p.setProperty("tcpip." + a.getKey(), a.getValue());
    for (XElem adapter : tcpip.elems("adapter"))
      for (Map.Entry<String, String> a : adapter.attrs().entrySet())
        if (!a.getKey().equals("id")) p.setProperty("tcpip.adapter." + adapter.get("id") + "." + a.getKey(), a.getValue());
    BTcpIpHostSettings settings = new BTcpIpHostSettings();
    TcpUtil.load(settings, p);
    return settings;
  }

  public boolean getUpdateModuleContent() { return manifest.getUpdateModuleContent() != null; }

  public BModuleContent getNewModuleContent() { return manifest.getUpdateModuleContent(); }

  /** Adds every file of the distribution but its manifest, at its path on the host. */
  public void addTo(FileTransferMessage message) throws Exception
  {
    try (ZipFile zip = new ZipFile(file))
    {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
      {
        ZipEntry entry = e.nextElement();
        if (entry.isDirectory() || entry.getName().toLowerCase().startsWith("meta-inf")) continue;
        byte[] content;
        try (InputStream in = zip.getInputStream(entry))
        {
          content = in.readAllBytes();
        }
        message.addElement(new ByteArrayFileTransferElement(getTargetPath(entry.getName()), content, message.getTargetFileSpace()));
      }
    }
  }

  private FilePath getTargetPath(String entry)
  {
    if (manifest.useAbsoluteElementPaths() && entry.startsWith("niagara/")) return new FilePath("!" + entry.substring(8));
    return new FilePath(manifest.useAbsoluteElementPaths() ? "/" + entry : "!" + entry);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistribution.class);

  private final File file;
  private final DistributionManifest manifest;
}
