/*
 * Stand-in for Niagara's RegisterDeviceMessage: asks the host to register itself with
 * the licensing portal under a subscription key (and the host id it replaces,
 * if any); the answer is XML, with <error> elements when it fails.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class RegisterDeviceMessage
  extends XmlResponseMessage
{
  public RegisterDeviceMessage(String subscriptionKey, String replacedHostId)
  {
    path = "registerdevice?key=" + HttpUtil.encodeUrl(subscriptionKey) + "&nreId=" + HttpUtil.encodeUrl(replacedHostId);
  }

  public String getMessageString() { return path; }

  private final String path;
}
