/*
 * Builds a per-station request of the form "station?action=clearoutput&station=<encoded name>".
 * The constructor appends the station parameter once, and getMessageString returns the accumulated
 * text.
 */
package com.tridium.platDaemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * ClearStationOutputMessage clears output from a station.
 *
 */
public class ClearStationOutputMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Single argument constructor.
   */
  public ClearStationOutputMessage(String stationName)
  {
    // The field initializer has already put the action prefix in path, so this parameter lands
    // after it. For example, a station named "demo" gives
    // "station?action=clearoutput&station=demo".
    path.append("&station=").append(HttpUtil.encodeUrl(stationName));
  }

///////////////////////////////////////////////////////////////
// PlatformMessage interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return path.toString();
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private StringBuffer path = new StringBuffer("station?action=clearoutput");
}
