/*
 * Stand-in for Niagara's SystemPasswordMessageAX: the host's system passphrase
 * ("systempwax"). Alone it asks whether the passphrase is the default
 * (<systempw default=".."/>); with passphrases it checks the old one and
 * whether the new one is accepted, and sets it unless checkOnly; the answer is
 * <systempw status="ok"/>, or status="failed" with a message.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

import javax.baja.security.BPassword;

public class SystemPasswordMessageAX
  extends XmlResponseMessage
{
  public SystemPasswordMessageAX() { path = "systempwax"; }

  public SystemPasswordMessageAX(BPassword newPassword, BPassword oldPassword, boolean checkOnly)
  {
    StringBuilder b = new StringBuilder("systempwax?checkOnly=").append(checkOnly);
    if (newPassword != null) b.append("&new=").append(HttpUtil.encodeUrl(newPassword.encodeToString()));
    if (oldPassword != null) b.append("&old=").append(HttpUtil.encodeUrl(oldPassword.encodeToString()));
    path = b.toString();
  }

  public String getMessageString() { return path; }

  private final String path;
}
