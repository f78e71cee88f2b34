/*
 * Stand-in for Niagara's javax.baja.sys.BAbsTime: an instant in time.
 */
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BAbsTime
  extends BSimple
  implements Comparable<BAbsTime>
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make() { return now(); }

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  private BAbsTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public boolean isNull() { return millis == 0; }

  public int compareTo(BAbsTime t) { return Long.compare(millis, t.millis); }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public String toString()
  {
    return isNull() ? "null" : new SimpleDateFormat("dd-MMM-yy h:mm a z").format(new Date(millis));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
}
