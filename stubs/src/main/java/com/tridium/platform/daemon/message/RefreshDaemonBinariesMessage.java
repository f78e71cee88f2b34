/*
 * Stand-in for Niagara's RefreshDaemonBinariesMessage: asks the daemon to reload its binaries.
 */
package com.tridium.platform.daemon.message;

public class RefreshDaemonBinariesMessage
  extends XmlResponseMessage
{
  private RefreshDaemonBinariesMessage() {}

  public static RefreshDaemonBinariesMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "refreshdaemonbinaries"; }

  private static final RefreshDaemonBinariesMessage INSTANCE = new RefreshDaemonBinariesMessage();
}
