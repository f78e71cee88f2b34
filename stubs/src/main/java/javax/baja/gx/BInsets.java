/*
 * Stand-in for Niagara's javax.baja.gx.BInsets: margins, kept only.
 */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets
  extends BSimple
{
  public static final BInsets DEFAULT = new BInsets(0, 0, 0, 0);

  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top, right, bottom, left); }

  public static BInsets make(double all) { return new BInsets(all, all, all, all); }

  public static BInsets make(Insets i) { return new BInsets(i.top, i.right, i.bottom, i.left); }

  private BInsets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public String toString() { return top + "," + right + "," + bottom + "," + left; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInsets.class);

  public final double top;
  public final double right;
  public final double bottom;
  public final double left;
}
