/*
 * Stand-in for Niagara's BDeleteFileInstallable: a file of the host to be
 * deleted by the install.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.file.BIFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeleteFileInstallable
  extends BInstallable
{
  public BDeleteFileInstallable(BIFile file) { this.file = file; }

  public BPart getPart() { return null; }

  public String getInstallableName() { return file.getFileName(); }

  public String getInstallableFileName() { return file.getFileName(); }

  public BVersion getVersion() { return BVersion.NULL; }

  public BDependency[] getDependencies() { return new BDependency[0]; }

  public File getLocalInstallableFile() { return null; }

  public void addTo(FileTransferMessage message)
  {
    message.addElement(new DeleteFileTransferMessageElement(file.getFilePath(), message.getTargetFileSpace()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeleteFileInstallable.class);

  private final BIFile file;
}
