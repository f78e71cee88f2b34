/*
 * Stand-in for Niagara's com.tridium.nre.security.SecretChars: a secret held
 * as characters.
 */
package com.tridium.nre.security;

public final class SecretChars
{
  public static SecretChars fromString(String s) { return new SecretChars(s.toCharArray()); }

  private SecretChars(char[] chars) { this.chars = chars; }

  public char[] get() { return chars.clone(); }

  private final char[] chars;
}
