/*
 * Stand-in for the host's refusal of an unlicensed feature.
 */
package javax.baja.license;

public class FeatureNotLicensedException
  extends Exception
{
  public FeatureNotLicensedException(String vendor, String feature)
  {
    super("feature " + vendor + ":" + feature + " is not licensed on this host");
  }
}
