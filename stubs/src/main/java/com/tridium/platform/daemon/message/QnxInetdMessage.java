/*
 * Stand-in for Niagara's QnxInetdMessage: reads the FTP and Telnet services:
 * "qnxinetd" answers <inetd fp=".." tp=".."/>, -1 for a service that is off.
 */
package com.tridium.platform.daemon.message;

public class QnxInetdMessage
  extends XmlResponseMessage
{
  public static QnxInetdMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "qnxinetd"; }

  private static final QnxInetdMessage INSTANCE = new QnxInetdMessage();
}
