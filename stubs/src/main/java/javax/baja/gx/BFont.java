/*
 * Stand-in for Niagara's javax.baja.gx.BFont: a font, kept only.
 */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont
  extends BSimple
{
  public static final BFont NULL = new BFont();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);
}
