/*
 * Stand-in for Niagara's com.tridium.platform.license.LicenseInfo: a licence
 * as the platform tools handle it.
 */
package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

import javax.baja.xml.XElem;

public class LicenseInfo
{
  public LicenseInfo(XElem xml) { this.vendorLicense = new VendorLicense(xml); }

  public String toString() { return vendorLicense.getVendor() + " " + vendorLicense.getHostId(); }

  public final VendorLicense vendorLicense;
}
