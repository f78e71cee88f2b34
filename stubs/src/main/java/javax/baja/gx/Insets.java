/*
 * Stand-in for Niagara's javax.baja.gx.Insets: the room on each side of a
 * rectangle, as plain numbers.
 */
package javax.baja.gx;

public class Insets
{
  public Insets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public final double top;
  public final double right;
  public final double bottom;
  public final double left;
}
