/*
 * Stand-in for Niagara's TimeZoneUtil: whether a host can run a time zone.
 */
package com.tridium.platform.timezone;

import java.time.DateTimeException;

import javax.baja.timezone.BTimeZone;

public final class TimeZoneUtil
{
  private TimeZoneUtil() {}

  /**
   * True for a known zone that the host can keep: one with daylight saving
   * rules needs a host with day-mode support.
   */
  public static boolean isSupported(BTimeZone tz, boolean dayModeSupport)
  {
    if (tz == null || tz.isNull()) return false;
    try
    {
      return dayModeSupport || !tz.hasDaylightTime();
    }
    catch (DateTimeException e)
    {
      return false;
    }
  }
}
