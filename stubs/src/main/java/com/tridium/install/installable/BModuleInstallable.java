/*
 * Stand-in for Niagara's BModuleInstallable: a module jar in the local
 * software folder; installed as !modules/<name>.jar on the host.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallable
  extends BInstallable
{
  public BModuleInstallable(BModulePart part)
  {
    this.part = part;
    part.setInstallable(this);
  }

  /** The module of a local jar; the flags are accepted for the host's signature. */
  public static BModuleInstallable make(BIFile jar, boolean flag1, boolean flag2)
  {
    return new BModuleInstallable(BModulePart.make(BFileSystem.INSTANCE.pathToLocalFile(jar.getFilePath())));
  }

  /** Keeps the module's details loaded for a time; the stand-in keeps them always. */
  public void lease(int millis) {}

  public boolean getIsInstallable() { return part.getIsInstallable(); }

  public long getInstallableFileSize() { return part.getFileSize(); }

  public BModulePart getModulePart() { return part; }

  public BPart getPart() { return part; }

  public String getInstallableName() { return part.getPartName(); }

  public BVersion getVersion() { return part.getVersion(); }

  public BDependency[] getDependencies() { return part.getAllDependencies(); }

  public File getLocalInstallableFile() { return part.getLocalFile(); }

  public void addTo(FileTransferMessage message) throws Exception
  {
    File jar = getLocalInstallableFile();
    FilePath local = new FilePath("/" + jar.getAbsolutePath().replace('\\', '/'));
    message.addFile(BFileSystem.INSTANCE.findFile(local), new FilePath("!modules/" + part.getPartName() + ".jar"));
  }

  /** Adds the module's jar with only the entries a host of the content keeps. */
  public void addTo(FileTransferMessage message, com.tridium.platform.daemon.BModuleContent content) throws Exception
  {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes))
    {
      part.writePackageArchive(content, true, zip);
    }
    message.addElement(new com.tridium.platform.daemon.message.ByteArrayFileTransferElement(
      new FilePath("!modules/" + part.getPartName() + ".jar"), bytes.toByteArray(), message.getTargetFileSpace()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);

  private final BModulePart part;
}
