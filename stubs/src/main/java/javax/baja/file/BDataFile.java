/*
 * Stand-in for Niagara's javax.baja.file.BDataFile: a file of bytes.
 */
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile
  extends BAbstractFile
{
  public BDataFile(BIFileStore store) { super(store); }

  public BDataFile() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);
}
