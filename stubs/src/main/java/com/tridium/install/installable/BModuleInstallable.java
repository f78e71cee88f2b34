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
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallable
  extends BInstallable
{
  public BModuleInstallable(BModulePart part) { this.part = part; }

  public BModulePart getModulePart() { return part; }

  public BPart getPart() { return part; }

  public String getInstallableName() { return part.getPartName(); }

  public BVersion getVersion() { return part.getVersion(); }

  public BDependency[] getDependencies() { return part.getDependencies(); }

  public File getLocalInstallableFile() { return part.getLocalFile(); }

  public void addTo(FileTransferMessage message) throws Exception
  {
    File jar = getLocalInstallableFile();
    FilePath local = new FilePath("/" + jar.getAbsolutePath().replace('\\', '/'));
    message.addFile(BFileSystem.INSTANCE.findFile(local), new FilePath("!modules/" + part.getPartName() + ".jar"));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);

  private final BModulePart part;
}
