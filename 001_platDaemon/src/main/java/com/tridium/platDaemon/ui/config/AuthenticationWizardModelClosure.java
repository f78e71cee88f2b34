package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.message.XmlResponseMessage;

class AuthenticationWizardModelClosure extends XmlResponseMessage
{
  AuthenticationWizardModelClosure(AuthenticationWizardModel model)
  {
    this.model = model;
  }

  public String getMessageString()
  {
    return "auth";
  }

  private final AuthenticationWizardModel model;
}
