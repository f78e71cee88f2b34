/*
 * Stand-in for Niagara's GetAppListMessage: asks for the daemon's applications.
 */
package com.tridium.platform.daemon.message;

public class GetAppListMessage
  extends XmlResponseMessage
{
  public String getMessageString() { return "applist"; }
}
