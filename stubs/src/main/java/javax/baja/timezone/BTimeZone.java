/*
 * Stand-in for Niagara's javax.baja.timezone.BTimeZone: a time zone by id.
 */
package javax.baja.timezone;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneRules;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone
  extends BSimple
{
  public static final BTimeZone NULL = new BTimeZone("null");

  public static final BTimeZone UTC = new BTimeZone("UTC");

  public static BTimeZone make(String id) { return new BTimeZone(id); }

  /** The zone of this machine. */
  public static BTimeZone getLocal() { return make(ZoneId.systemDefault().getId()); }

  /** The Java zone of the id (UTC for the null zone). */
  public ZoneId getZoneId() { return isNull() ? ZoneOffset.UTC : ZoneId.of(id); }

  private BTimeZone(String id) { this.id = id; }

  public String getId() { return id; }

  public boolean isNull() { return this == NULL || id.equals("null"); }

  /** Whether the zone changes to and from daylight saving time. */
  public boolean hasDaylightTime()
  {
    ZoneRules rules = ZoneId.of(id).getRules();
    return !rules.getTransitionRules().isEmpty();
  }

  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }

  public int hashCode() { return id.hashCode(); }

  public String toString() { return id; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final String id;
}
