/*
 * Stand-in for Niagara's com.tridium.platform.daemon.DaemonTimeUtil: the
 * host's time and time zone, as its daemon tells them ("time" answers
 * <time millis=".." timeZone=".."/>).
 */
package com.tridium.platform.daemon;

import java.net.ConnectException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.timezone.BTimeZone;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public final class DaemonTimeUtil
{
  private DaemonTimeUtil() {}

  /** The host's zone among the zones, or the first of them when the host's is not there. */
  public static BTimeZone getLocalTimeZone(BDaemonSession session, BTimeZone[] zones) throws ConnectException
  {
    String id = time(session).get("timeZone", "");
    for (BTimeZone z : zones) if (z.getId().equals(id)) return z;
    return zones.length > 0 ? zones[0] : BTimeZone.UTC;
  }

  /** The zones the host knows (time?sendTimeZones=true). */
  public static BTimeZone[] getLocalTimeZones(BDaemonSession session) throws Exception
  {
    XElem[] zones = XParser.make(session.getInputStream(BDaemonSession.message("time?sendTimeZones=true"))).parse().elems("timezone");
    BTimeZone[] result = new BTimeZone[zones.length];
    for (int i = 0; i < zones.length; i++) result[i] = BTimeZone.make(zones[i].get("id"));
    return result;
  }

  /** The host's current time, in the zone. */
  public static BAbsTime getLocalTime(BDaemonSession session, BTimeZone zone, BTimeZone[] zones) throws ConnectException
  {
    return BAbsTime.make(time(session).getLong("millis", System.currentTimeMillis()), zone);
  }

  /** The zone among the zones that keeps the same rules as the given one, or null. */
  public static BTimeZone getEquivalentTimeZone(BTimeZone zone, BTimeZone[] zones)
  {
    for (BTimeZone z : zones) if (z.getZoneId().getRules().equals(zone.getZoneId().getRules())) return z;
    return null;
  }

  /** The zone with its rules; a stand-in zone carries its rules already. */
  public static BTimeZone getCompleteTimeZone(BDaemonSession session, BTimeZone zone) throws ConnectException
  {
    return zone;
  }

  private static XElem time(BDaemonSession session) throws ConnectException
  {
    try
    {
      return XParser.make(session.getInputStream(BDaemonSession.message("time"))).parse();
    }
    catch (ConnectException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot read the time of " + session.getRemoteAddressString(), e);
    }
  }
}
