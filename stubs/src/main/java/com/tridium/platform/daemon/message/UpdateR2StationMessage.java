/*
 * Stand-in for Niagara's UpdateR2StationMessage: without arguments, has the
 * daemon look again at the R2 stations it has; with a station, sets that
 * station's start flags (start it now, auto-start, restart on failure) and
 * whether it becomes the host's R2 station.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class UpdateR2StationMessage
  extends XmlResponseMessage
{
  public UpdateR2StationMessage() { this.query = ""; }

  public UpdateR2StationMessage(String station, boolean start, boolean autoStart, boolean autoRestart, boolean current)
  {
    this.query = "?name=" + HttpUtil.encodeUrl(station) + "&start=" + start + "&autoStart=" + autoStart
      + "&autoRestart=" + autoRestart + "&current=" + current;
  }

  public String getMessageString() { return "r2station/update" + query; }

  private final String query;
}
