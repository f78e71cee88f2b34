/*
 * Stand-in for Niagara's javax.baja.sys.BInteger: an immutable int value.
 */
package javax.baja.sys;

public final class BInteger
  extends BSimple
{
  public static BInteger make(int v) { return new BInteger(v); }

  public static final BInteger DEFAULT = new BInteger(0);

  private BInteger(int v) { this.value = v; }

  public int getInt() { return value; }

  public boolean equals(Object o) { return o instanceof BInteger && java.util.Objects.equals(value, ((BInteger)o).value); }

  public int hashCode() { return java.util.Objects.hashCode(value); }

  public String toString() { return String.valueOf(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int value;
}
