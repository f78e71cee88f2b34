/*
 * Stand-in for Niagara's javax.baja.security.BPassword: a password value.
 * Its string encoding, the form it travels in, is the Base64 of its UTF-8
 * bytes (not plain text; the stand-in has no key to encrypt with).
 */
package javax.baja.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword
  extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String value) { return new BPassword(value); }

  private BPassword(String value) { this.value = value; }

  public String getValue() { return value; }

  public String encodeToString() { return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String value;
}
