/*
 * Stand-in for Niagara's javax.baja.gx.BColor: a color, kept by name; as a
 * brush it paints nothing here.
 */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor
  extends BSimple
{
  public static final BColor red = new BColor("red");

  private BColor(String name) { this.name = name; }

  /**
   * Niagara gives a solid brush of this color here.
   */
  public BBrush toBrush() { return BBrush.NULL; }

  public String toString() { return name; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);

  private final String name;
}
