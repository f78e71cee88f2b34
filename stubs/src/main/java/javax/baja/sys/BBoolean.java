/*
 * Stand-in for Niagara's javax.baja.sys.BBoolean: an immutable boolean value.
 */
package javax.baja.sys;

public final class BBoolean
  extends BSimple
{
  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);

  private BBoolean(boolean v) { this.value = v; }

  public boolean getBoolean() { return value; }

  public boolean equals(Object o) { return o instanceof BBoolean && java.util.Objects.equals(value, ((BBoolean)o).value); }

  public int hashCode() { return java.util.Objects.hashCode(value); }

  public String toString() { return String.valueOf(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean value;
}
