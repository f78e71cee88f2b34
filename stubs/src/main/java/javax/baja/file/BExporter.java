/*
 * Stand-in for Niagara's javax.baja.file.BExporter: a component that writes
 * an object (such as a view) out as a file of some type. Its properties are
 * the export's settings.
 */
package javax.baja.file;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public abstract class BExporter
  extends BComponent
{
  /** The type of file written, e.g. a text file. */
  public abstract TypeInfo getFileType();

  /** The extension of the file written, without the dot. */
  public abstract String getFileExtension();

  /** Writes op.get() to op.getOutputStream(). */
  public abstract void export(ExportOp op)
    throws Exception;

  /** The lexicon of the exporter's module. */
  public Lexicon getLexicon() { return getType().getModule().getLexicon(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExporter.class);
}
