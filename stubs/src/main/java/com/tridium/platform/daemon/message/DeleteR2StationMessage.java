/*
 * Stand-in for Niagara's DeleteR2StationMessage: tells the daemon that an R2
 * station (whose folder the client has deleted) is gone.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class DeleteR2StationMessage
  extends XmlResponseMessage
{
  public DeleteR2StationMessage(String station) { this.station = station; }

  public String getMessageString() { return "r2station/delete?name=" + HttpUtil.encodeUrl(station); }

  private final String station;
}
