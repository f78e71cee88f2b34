/*
 * Stand-in for Niagara's BByteInstallable: bytes (a licence, a certificate)
 * to be written to a file of the host.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BByteInstallable
  extends BInstallable
{
  public BByteInstallable(FilePath target, byte[] content)
  {
    this.target = target;
    this.content = content;
  }

  public BPart getPart() { return null; }

  public String getInstallableName() { return target.getName(); }

  public String getInstallableFileName() { return target.getName(); }

  public BVersion getVersion() { return BVersion.NULL; }

  public BDependency[] getDependencies() { return new BDependency[0]; }

  public File getLocalInstallableFile() { return null; }

  public long getInstallableFileSize() { return content.length; }

  public void addTo(FileTransferMessage message) { message.addElement(new ByteArrayFileTransferElement(target, content, message.getTargetFileSpace())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BByteInstallable.class);

  private final FilePath target;
  private final byte[] content;
}
