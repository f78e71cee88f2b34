/*
 * Builds the fixed "auth" message string and keeps the administration view that created it.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
* Daemon "auth" request message.
*/
class PlatformAdministrationAuthMessage extends XmlResponseMessage
{
  PlatformAdministrationAuthMessage(BPlatformAdministration administration)
  {
    this.administration = administration;
  }

  public String getMessageString()
  {
    return "auth";
  }

  private final BPlatformAdministration administration;
}
