/*
 * Stand-in for Niagara's QnxSshdMessage: reads the SSH service: "qnxsshd"
 * answers <sshd port=".."/>, -1 when it is off.
 */
package com.tridium.platform.daemon.message;

public class QnxSshdMessage
  extends XmlResponseMessage
{
  public static QnxSshdMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "qnxsshd"; }

  private static final QnxSshdMessage INSTANCE = new QnxSshdMessage();
}
