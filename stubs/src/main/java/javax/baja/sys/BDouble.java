/*
 * Stand-in for Niagara's javax.baja.sys.BDouble: an immutable double value.
 */
package javax.baja.sys;

public final class BDouble
  extends BSimple
{
  public static BDouble make(double v) { return new BDouble(v); }

  private BDouble(double v) { this.value = v; }

  public double getDouble() { return value; }

  public boolean equals(Object o) { return o instanceof BDouble && java.util.Objects.equals(value, ((BDouble)o).value); }

  public int hashCode() { return java.util.Objects.hashCode(value); }

  public String toString() { return String.valueOf(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double value;
}
