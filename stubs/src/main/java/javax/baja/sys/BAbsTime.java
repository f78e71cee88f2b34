/*
 * Stand-in for Niagara's javax.baja.sys.BAbsTime: an instant in time.
 */
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Date;

import javax.baja.timezone.BTimeZone;

public final class BAbsTime
  extends BSimple
  implements Comparable<BAbsTime>
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make() { return now(); }

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  private BAbsTime(long millis) { this(millis, BTimeZone.getLocal()); }

  private BAbsTime(long millis, BTimeZone zone)
  {
    this.millis = millis;
    this.zone = zone;
  }

  /** The instant, in the time zone. */
  public static BAbsTime make(long millis, BTimeZone zone) { return new BAbsTime(millis, zone); }

  /** The same instant in another time zone. */
  public static BAbsTime make(BAbsTime time, BTimeZone zone) { return new BAbsTime(time.millis, zone); }

  /** The instant of a date and time of day in the zone; month is 0 for January. */
  public static BAbsTime make(int year, int month, int day, int hour, int minute, int second, int millis, BTimeZone zone)
  {
    ZonedDateTime t = ZonedDateTime.of(year, month + 1, day, hour, minute, second, millis * 1000000, zone.getZoneId());
    return new BAbsTime(t.toInstant().toEpochMilli(), zone);
  }

  public BTimeZone getTimeZone() { return zone; }

  public int getYear() { return local().getYear(); }

  /** The month, 0 for January. */
  public int getMonth() { return local().getMonthValue() - 1; }

  public int getDay() { return local().getDayOfMonth(); }

  public int getHour() { return local().getHour(); }

  public int getMinute() { return local().getMinute(); }

  private ZonedDateTime local() { return Instant.ofEpochMilli(millis).atZone(zone.getZoneId()); }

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
  private final BTimeZone zone;
}
