/*
 * Stand-in for Niagara's OSUpdateMessage: asks the daemon to apply an operating system update.
 */
package com.tridium.platform.daemon.message;

public class OSUpdateMessage
  extends XmlResponseMessage
{
  private OSUpdateMessage() {}

  public static OSUpdateMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "osupdate"; }

  private static final OSUpdateMessage INSTANCE = new OSUpdateMessage();
}
