/*
 * Stand-in for Niagara's com.tridium.nre.auth.SecurityUtil: comparisons of
 * secrets that take the same time whatever they hold.
 */
package com.tridium.nre.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SecurityUtil
{
  private SecurityUtil() {}

  public static boolean equals(String a, String b)
  {
    return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
  }
}
