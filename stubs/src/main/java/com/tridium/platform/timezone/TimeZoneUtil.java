/*
 * Stand-in for Niagara's TimeZoneUtil: whether a host can run a time zone.
 */
package com.tridium.platform.timezone;

import java.time.DateTimeException;

import javax.baja.timezone.BTimeZone;

public final class TimeZoneUtil
{
  private TimeZoneUtil() {}

  /** Whether the host can keep the zone; the instant does not matter to the stand-in. */
  public static boolean isSupported(long millis, BTimeZone tz, BDstSupportLevel dayModeSupport)
  {
    return isSupported(tz, dayModeSupport);
  }

  /** The zone as the host can keep it: itself when supported, else its standard offset. */
  public static BTimeZone makeCompatible(long millis, BTimeZone tz, BDstSupportLevel dayModeSupport)
  {
    if (isSupported(tz, dayModeSupport)) return tz;
    return BTimeZone.make(tz.getZoneId().getRules().getStandardOffset(java.time.Instant.ofEpochMilli(millis)).getId());
  }

  /**
   * True for a known zone that the host can keep: one with daylight saving
   * rules needs a host with day-mode support.
   */
  public static boolean isSupported(BTimeZone tz, BDstSupportLevel dayModeSupport)
  {
    if (tz == null || tz.isNull()) return false;
    try
    {
      return dayModeSupport == BDstSupportLevel.full || !tz.hasDaylightTime();
    }
    catch (DateTimeException e)
    {
      return false;
    }
  }
}
