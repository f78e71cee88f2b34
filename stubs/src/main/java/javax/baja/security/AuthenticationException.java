/*
 * Stand-in for Niagara's javax.baja.security.AuthenticationException: the
 * credentials were refused.
 */
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class AuthenticationException
  extends BajaRuntimeException
{
  public AuthenticationException() { super("authentication failed"); }

  public AuthenticationException(String msg) { super(msg); }
}
