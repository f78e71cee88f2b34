/*
 * Stand-in for Niagara's GetStationListMessage: asks for the daemon's stations.
 */
package com.tridium.platform.daemon.message;

public class GetStationListMessage
  extends XmlResponseMessage
{
  public String getMessageString() { return "stationlist"; }
}
