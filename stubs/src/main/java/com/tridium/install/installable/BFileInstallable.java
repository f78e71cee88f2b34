/*
 * Stand-in for Niagara's BFileInstallable: a local file (a folder with all
 * it holds) to be installed in a directory of the host, under its own name.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileInstallable
  extends BInstallable
{
  public BFileInstallable(BIFile file, FilePath targetDir)
  {
    this.file = file;
    this.targetDir = targetDir;
  }

  public BPart getPart() { return null; }

  public String getInstallableName() { return file.getFileName(); }

  public BVersion getVersion() { return BVersion.NULL; }

  public BDependency[] getDependencies() { return new BDependency[0]; }

  public File getLocalInstallableFile() { return BFileSystem.INSTANCE.pathToLocalFile(file.getFilePath()); }

  /** The target directory's path body ("!stations/demo"). */
  public String getDestinationDirPathBody() { return targetDir.getBody(); }

  public void setDestinationDirPathBody(String body) { targetDir = new FilePath(body); }

  public void addTo(FileTransferMessage message) throws Exception { add(message, file, targetDir.merge(file.getFileName())); }

  private static void add(FileTransferMessage message, BIFile f, FilePath to) throws Exception
  {
    if (!f.isDirectory()) message.addFile(f, to);
    else for (BIFile c : ((BIDirectory)f).listFiles()) add(message, c, to.merge(c.getFileName()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileInstallable.class);

  private final BIFile file;
  private FilePath targetDir;
}
