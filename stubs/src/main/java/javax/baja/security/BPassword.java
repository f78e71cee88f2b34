/*
 * Stand-in for Niagara's javax.baja.security.BPassword: a password. The
 * stand-in keeps and encodes it as its plain text, which goes to the daemon
 * stand-in over loopback only.
 */
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword
  extends BSimple
{
  public static final BPassword DEFAULT = make("");

  public static BPassword make(String value) { return new BPassword(value); }

  private BPassword(String value) { this.value = value == null ? "" : value; }

  public String getValue() { return value; }

  public String encodeToString() { return value; }

  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).value.equals(value); }

  public int hashCode() { return value.hashCode(); }

  public String toString() { return "********"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String value;
}
