/*
 * Builds an "auth" request that carries the username and password entered in the credentials step,
 * each URL-encoded as a query parameter. The password is taken from the editor's saved value and
 * encoded to a string first. Checked exceptions from that save are rethrown unchecked.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import javax.baja.security.BPassword;
import javax.baja.sys.BajaRuntimeException;

class UpdateCredentialsMessage extends XmlResponseMessage
{
  UpdateCredentialsMessage(AuthenticationWizardModel.CredentialsStep step)
  {
    this.step = step;
  }

  public String getMessageString()
  {
    try
    {
      // The fields are read each time the string is requested, so the request reflects their
      // contents when it is built.
      return new StringBuffer().append("auth?reqUsername=")
                               .append(HttpUtil.encodeUrl(step.usernameTextField.getText()))
                               .append("&reqPassword=")
                               .append(HttpUtil.encodeUrl(((BPassword)step.passwordFE.saveValue()).encodeToString())).toString();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  private final AuthenticationWizardModel.CredentialsStep step;
}
