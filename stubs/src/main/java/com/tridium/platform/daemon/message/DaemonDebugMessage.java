/*
 * Stand-in for Niagara's DaemonDebugMessage: whether the daemon writes debug output: "debug" answers
 * <debug daemonDebug=".."/>; with a value it sets it.
 */
package com.tridium.platform.daemon.message;

public class DaemonDebugMessage
  extends XmlResponseMessage
{
  public DaemonDebugMessage() { this.path = "debug"; }

  public DaemonDebugMessage(boolean enabled) { this.path = "debug?daemonDebug=" + enabled; }

  public String getMessageString() { return path; }

  private final String path;
}
