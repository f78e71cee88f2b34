/*
 * Stand-in for Niagara's javax.baja.file.types.text.BTextFile: a text file.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextFile
  extends BDataFile
{
  public BTextFile(BIFileStore store) { super(store); }

  public BTextFile() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFile.class);
}
