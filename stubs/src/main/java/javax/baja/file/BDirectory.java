/*
 * Stand-in for Niagara's javax.baja.file.BDirectory: a directory, listed
 * through its file space.
 */
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory
  extends BAbstractFile
  implements BIDirectory
{
  public BDirectory(BIFileStore store) { super(store); }

  public BDirectory() {}

  public BIFile[] listFiles() { return getFileSpace().listFiles(getFilePath()); }

  /** The file of the name in this directory, or null. */
  public BIFile getNavChild(String name) { return getFileSpace().findFile(getFilePath().merge(name)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectory.class);
}
