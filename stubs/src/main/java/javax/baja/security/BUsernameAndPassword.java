/*
 * Stand-in for Niagara's javax.baja.security.BUsernameAndPassword: the
 * credentials a session logged in with.
 */
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUsernameAndPassword
  extends BSimple
{
  public BUsernameAndPassword(String username, String password)
  {
    this.username = username;
  }

  public String getUsername() { return username; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsernameAndPassword.class);

  private final String username;
}
