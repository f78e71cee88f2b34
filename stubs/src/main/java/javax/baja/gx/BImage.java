/*
 * Stand-in for Niagara's javax.baja.gx.BImage: an image by its icon or ord;
 * nothing is drawn.
 */
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage
  extends BSimple
{
  public static final BImage NULL = new BImage("null");

  public static BImage make(BIcon icon) { return icon == null ? NULL : new BImage(icon.toString()); }

  public static BImage make(String ord) { return new BImage(ord); }

  public static BImage make(javax.baja.naming.BOrd ord) { return new BImage(ord.toString()); }

  private BImage(String ord) { this.ord = ord; }

  public boolean isNull() { return this == NULL; }

  public String toString() { return ord; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final String ord;
}
