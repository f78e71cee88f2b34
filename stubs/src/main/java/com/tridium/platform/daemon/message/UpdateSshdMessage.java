/*
 * Stand-in for Niagara's UpdateSshdMessage: turns the SSH service on or off, with
 * its port.
 */
package com.tridium.platform.daemon.message;

public class UpdateSshdMessage
  extends XmlResponseMessage
{
  public UpdateSshdMessage(boolean enabled, int port) { path = "qnxsshd?enabled=" + enabled + "&port=" + port; }

  public String getMessageString() { return path; }

  private final String path;
}
