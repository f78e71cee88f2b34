/*
 * Stand-in for Niagara's LicenseDatabase: the licences this Workbench holds
 * for hosts, the files of !security/licenseDatabase in the local home.
 */
package com.tridium.sys.license.dom;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class LicenseDatabase
{
  public static final LicenseDatabase LOCAL_INSTANCE = new LicenseDatabase();

  /** The licences held for the host id. */
  public VendorLicense[] getLicenses(String hostId) throws Exception
  {
    List<VendorLicense> list = new ArrayList<>();
    for (BIFile f : BFileSystem.INSTANCE.listFiles(new FilePath("!security/licenseDatabase")))
    {
      if (!"license".equals(f.getExtension())) continue;
      XElem x = XParser.make(f.getInputStream()).parse();
      if (x.get("hostId", "").equalsIgnoreCase(hostId)) list.add(new VendorLicense(x));
    }
    return list.toArray(new VendorLicense[0]);
  }
}
