/*
 * Stand-in for Niagara's UpdateInetMessage: turns the FTP and Telnet services on or
 * off, with their ports.
 */
package com.tridium.platform.daemon.message;

public class UpdateInetMessage
  extends XmlResponseMessage
{
  public UpdateInetMessage(boolean ftp, int ftpPort, boolean telnet, int telnetPort)
  {
    path = "qnxinetd?ftp=" + ftp + "&fp=" + ftpPort + "&telnet=" + telnet + "&tp=" + telnetPort;
  }

  public String getMessageString() { return path; }

  private final String path;
}
