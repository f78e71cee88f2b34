/*
 * Asks the daemon for its time zones with the fixed request "time?sendTimeZones=true", handled as
 * an XmlResponseMessage and handed out through one instance created at class initialization.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * GetTimeZonesMessage gets set of timezones from daemon.
 *
 */
public class GetTimeZonesMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Private constructor for singleton.
   */
  private GetTimeZonesMessage() {}

///////////////////////////////////////////////////////////////
// Message Interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    // No part of this string varies between calls, which is what lets one shared instance serve
    // every caller.
    return "time?sendTimeZones=true";
  }

///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  public static GetTimeZonesMessage getInstance() { return INSTANCE; }

  private static GetTimeZonesMessage INSTANCE  = new GetTimeZonesMessage();
}
