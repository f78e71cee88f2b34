/*
 * Stand-in for Niagara's com.tridium.platform.license.BLicenseArchiveFile: a
 * licence archive (.lar), a zip of <vendor>.license files.
 */
package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XParser;

public class BLicenseArchiveFile
  extends BDataFile
{
  public BLicenseArchiveFile(BIFileStore store) { super(store); }

  public BLicenseArchiveFile() {}

  public void writeLicenses(VendorLicense[] licenses) throws Exception
  {
    try (OutputStream out = getOutputStream(); ZipOutputStream zip = new ZipOutputStream(out))
    {
      for (VendorLicense l : licenses)
      {
        zip.putNextEntry(new ZipEntry(l.getVendor() + ".license"));
        l.save(zip);
      }
    }
  }

  public VendorLicense[] getLicenses() throws Exception
  {
    List<VendorLicense> list = new ArrayList<>();
    try (ZipInputStream zip = new ZipInputStream(getInputStream()))
    {
      for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
        if (e.getName().endsWith(".license"))
          list.add(new VendorLicense(XParser.make(new java.io.ByteArrayInputStream(zip.readAllBytes())).parse()));
    }
    return list.toArray(new VendorLicense[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseArchiveFile.class);
}
