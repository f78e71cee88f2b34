/*
 * Stand-in for Niagara's javax.baja.file.ExportOp: one export: the object
 * being exported and the stream to write it to. It is also the context of
 * the export.
 */
package javax.baja.file;

import java.io.OutputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class ExportOp
  implements Context
{
  public ExportOp(BObject target, OutputStream out)
  {
    this.target = target;
    this.out = out;
  }

  /** The object being exported. */
  public BObject get() { return target; }

  /** Where the export is written. */
  public OutputStream getOutputStream() { return out; }

  /** An export carries no facets. */
  public BObject getFacet(String name) { return null; }

  private final BObject target;
  private final OutputStream out;
}
