/*
 * Stand-in for Niagara's BInstallable: something in the local software
 * folder that can be installed on a host, with the part it brings and the
 * parts it needs. It puts itself into a file transfer to the host.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.PartSpec;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.file.BIFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

public abstract class BInstallable
  extends BComponent
{
  /** The part installed, or null when the installable is not one part. */
  public abstract BPart getPart();

  public abstract String getInstallableName();

  public abstract BVersion getVersion();

  public abstract BDependency[] getDependencies();

  public abstract File getLocalInstallableFile();

  /** Adds the files that install this on the target to the transfer. */
  public abstract void addTo(FileTransferMessage message) throws Exception;

  public String getInstallableFileName() { return getLocalInstallableFile().getName(); }

  /** The installable of a local file: a module jar or a distribution; null for other files. */
  public static BInstallable make(BIFile file)
  {
    String ext = file.getExtension();
    if ("jar".equals(ext)) return BModuleInstallable.make(file, true, false);
    if ("dist".equals(ext)) return new BDistribution(file);
    return null;
  }

  /** The dependencies of the installable (all its parts'). */
  public BDependency[] getAllDependencies() { return getDependencies(); }

  /** The size of the installable's file (with all it holds, for a folder). */
  public long getInstallableFileSize() { return size(getLocalInstallableFile()); }

  private static long size(File f)
  {
    if (f == null) return 0;
    if (!f.isDirectory()) return f.length();
    long n = 0;
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) n += size(k);
    return n;
  }

  public boolean getIsInstallable() { return true; }

  /** The spec of the part installed, or of the installable itself when it brings no one part. */
  public PartSpec getPartSpec() { return getPart() != null ? getPart().getPartSpec() : new PartSpec(getInstallableName(), getType()); }

  public BIcon getIcon() { return getPart() != null ? getPart().getIcon() : BIcon.std("file.png"); }

  public String getDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public String toString() { return getInstallableName() + " " + getVersion(); }
}
