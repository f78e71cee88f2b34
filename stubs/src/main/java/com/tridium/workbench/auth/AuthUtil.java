/*
 * Stand-in for Niagara's com.tridium.workbench.auth.AuthUtil: asks the user
 * to log in again after an authentication failure. The headless Workbench
 * cannot ask, so it reports the failure in an error dialog instead.
 */
package com.tridium.workbench.auth;

import javax.baja.security.AuthenticationException;
import javax.baja.ui.BDialog;
import javax.baja.workbench.BWbShell;

public final class AuthUtil
{
  private AuthUtil() {}

  /**
   * Challenges the user for new credentials; returns true when the failed
   * operation may be retried. Here it shows the failure and returns false.
   */
  public static boolean challenge(BWbShell shell, AuthenticationException e)
  {
    String message = e.getMessage() != null ? e.getMessage() : e.toString();
    BDialog.error(shell, "Authentication failed", (Object)message);
    return false;
  }
}
