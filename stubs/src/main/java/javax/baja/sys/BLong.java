/*
 * Stand-in for Niagara's javax.baja.sys.BLong: an immutable long value.
 */
package javax.baja.sys;

public final class BLong
  extends BSimple
{
  public static BLong make(long v) { return new BLong(v); }

  private BLong(long v) { this.value = v; }

  public long getLong() { return value; }

  public boolean equals(Object o) { return o instanceof BLong && java.util.Objects.equals(value, ((BLong)o).value); }

  public int hashCode() { return java.util.Objects.hashCode(value); }

  public String toString() { return String.valueOf(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long value;
}
