/*
 * Stand-in for Niagara's javax.baja.gx.BBrush: how an area is filled; kept only.
 */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush
  extends BSimple
{
  public static final BBrush NULL = new BBrush();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);
}
