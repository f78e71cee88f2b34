/*
 * Stand-in for the host's licence check. It always refuses: no licence is
 * made or read, so no feature is licensed here.
 */
package javax.baja.license;

public final class LicenseManager
{
  private LicenseManager() {}

  /**
   * Throws even for a licensed feature, unlike Niagara.
   */
  public static void checkFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor, feature);
  }
}
