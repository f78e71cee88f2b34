/*
 * Stand-in for Niagara's com.tridium.platform.license.LicenseInfo: a licence
 * as the platform tools handle it, installed at
 * !security/licenses/<vendor>.license.
 */
package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

import java.io.ByteArrayOutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.xml.XElem;

public class LicenseInfo
  implements IFileInfo
{
  public LicenseInfo(XElem xml) { this(new VendorLicense(xml), null); }

  public LicenseInfo(VendorLicense license, BIFile file)
  {
    this.vendorLicense = license;
    this.file = file;
  }

  public static LicenseInfo[] make(VendorLicense[] licenses)
  {
    LicenseInfo[] infos = new LicenseInfo[licenses.length];
    for (int i = 0; i < licenses.length; i++) infos[i] = new LicenseInfo(licenses[i], null);
    return infos;
  }

  /** How many of the licences have not expired at the time. */
  public static int countActiveLicenses(LicenseInfo[] licenses, BAbsTime now)
  {
    int n = 0;
    for (LicenseInfo l : licenses) if (!l.vendorLicense.isExpired(now)) n++;
    return n;
  }

  public BIFile getFile() { return file; }

  public FilePath getInstalledFilePath() { return new FilePath("!security/licenses/" + vendorLicense.getVendor() + ".license"); }

  public byte[] getContent() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    vendorLicense.save(out);
    return out.toByteArray();
  }

  public String toString() { return vendorLicense.getVendor() + " " + vendorLicense.getHostId(); }

  public final VendorLicense vendorLicense;
  public final BIFile file;
}
