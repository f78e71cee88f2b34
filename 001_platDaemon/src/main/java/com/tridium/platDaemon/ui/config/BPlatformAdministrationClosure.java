package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
* Daemon "auth" request message.
*/
class BPlatformAdministrationClosure extends XmlResponseMessage
{
  BPlatformAdministrationClosure(BPlatformAdministration administration)
  {
    this.administration = administration;
  }

  public String getMessageString()
  {
    return "auth";
  }

  private final BPlatformAdministration administration;
}
