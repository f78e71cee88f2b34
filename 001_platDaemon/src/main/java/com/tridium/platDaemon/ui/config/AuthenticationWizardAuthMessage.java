/*
 * Daemon request message with the fixed message string "auth", holding the authentication wizard
 * model it was created for.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.message.XmlResponseMessage;

class AuthenticationWizardAuthMessage extends XmlResponseMessage
{
  AuthenticationWizardAuthMessage(AuthenticationWizardModel model)
  {
    this.model = model;
  }

  public String getMessageString()
  {
    return "auth";
  }

  private final AuthenticationWizardModel model;
}
