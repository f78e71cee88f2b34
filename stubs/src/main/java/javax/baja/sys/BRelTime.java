/*
 * Stand-in for Niagara's javax.baja.sys.BRelTime: a duration.
 */
package javax.baja.sys;

public final class BRelTime
  extends BSimple
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public String toString() { return millis + "ms"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
