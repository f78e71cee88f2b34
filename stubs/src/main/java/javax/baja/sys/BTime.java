/*
 * Stand-in for Niagara's javax.baja.sys.BTime: a time of day.
 */
package javax.baja.sys;

public final class BTime
  extends BSimple
{
  public static BTime make(int hour, int minute, int second, int millis) { return new BTime(hour, minute, second, millis); }

  /** The time of day of the instant, in its time zone. */
  public static BTime make(BAbsTime time) { return make(time.getHour(), time.getMinute(), 0, 0); }

  private BTime(int hour, int minute, int second, int millis)
  {
    if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59)
      throw new IllegalArgumentException("not a time of day: " + hour + ":" + minute + ":" + second);
    this.hour = hour;
    this.minute = minute;
    this.second = second;
    this.millis = millis;
  }

  public int getHour() { return hour; }

  public int getMinute() { return minute; }

  public boolean equals(Object o)
  {
    return o instanceof BTime && toString().equals(o.toString()) && ((BTime)o).millis == millis;
  }

  public int hashCode() { return toString().hashCode(); }

  public String toString() { return String.format("%02d:%02d:%02d", hour, minute, second); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final int hour;
  private final int minute;
  private final int second;
  private final int millis;
}
