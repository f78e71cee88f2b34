/*
 * Stand-in for Niagara's javax.baja.sys.BIcon: names an image; nothing is
 * drawn by the stand-in.
 */
package javax.baja.sys;

public final class BIcon
  extends BSimple
{
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  public static BIcon make(String ord) { return new BIcon(ord); }

  private BIcon(String ord) { this.ord = ord; }

  public String toString() { return ord; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String ord;
}
