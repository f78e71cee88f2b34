/*
 * Stand-in for Niagara's javax.baja.gx.RectGeom: a rectangle.
 */
package javax.baja.gx;

public class RectGeom
  implements IRectGeom
{
  public RectGeom(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double x() { return x; }

  public double y() { return y; }

  public double width() { return width; }

  public double height() { return height; }

  public double x;
  public double y;
  public double width;
  public double height;
}
