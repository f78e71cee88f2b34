/*
 * Stand-in for Niagara's com.tridium.nre.subscription.SubscriptionLicenseUtil:
 * the forms of subscription keys (groups of four letters or digits joined by
 * dashes, at least four groups) and host ids (words joined by dashes).
 */
package com.tridium.nre.subscription;

public final class SubscriptionLicenseUtil
{
  private SubscriptionLicenseUtil() {}

  public static boolean isKeyValid(String key) { return key != null && key.trim().matches("[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){3,}"); }

  public static boolean isNreIdValid(String id) { return id != null && id.trim().matches("[A-Za-z0-9]+(-[A-Za-z0-9]+)+"); }
}
