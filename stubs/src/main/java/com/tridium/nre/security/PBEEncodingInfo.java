/*
 * Stand-in for Niagara's com.tridium.nre.security.PBEEncodingInfo: how a
 * passphrase was encoded (PBKDF2 with HMAC-SHA256: salt, iterations and the
 * derived key), so that a passphrase can be tested against it.
 */
package com.tridium.nre.security;

import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PBEEncodingInfo
{
  public PBEEncodingInfo(byte[] salt, int iterations, byte[] hash)
  {
    this.salt = salt;
    this.iterations = iterations;
    this.hash = hash;
  }

  /** Encoding info from hex salt and hash, as a distribution manifest holds them. */
  public static PBEEncodingInfo make(String saltHex, int iterations, String hashHex)
  {
    return new PBEEncodingInfo(HexFormat.of().parseHex(saltHex), iterations, HexFormat.of().parseHex(hashHex));
  }

  /** True when the passphrase derives the same key. */
  public boolean test(SecretChars passphrase)
  {
    try
    {
      PBEKeySpec spec = new PBEKeySpec(passphrase.get(), salt, iterations, hash.length * 8);
      byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
      return java.security.MessageDigest.isEqual(key, hash);
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public String getSaltHex() { return HexFormat.of().formatHex(salt); }

  public int getIterations() { return iterations; }

  public String getHashHex() { return HexFormat.of().formatHex(hash); }

  private final byte[] salt;
  private final int iterations;
  private final byte[] hash;
}
