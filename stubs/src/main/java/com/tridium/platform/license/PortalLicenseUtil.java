/*
 * Stand-in for Niagara's com.tridium.platform.license.PortalLicenseUtil:
 * reads licence files, works out what to change on a host, and talks to the
 * licensing portal. The portal is a licence server, so its stand-in always
 * refuses: nothing is fetched from it.
 */
package com.tridium.platform.license;

import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.sys.license.dom.VendorLicense;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.util.Lexicon;
import javax.baja.xml.XParser;

public final class PortalLicenseUtil
{
  private PortalLicenseUtil() {}

  /**
   * The licences of a .license or .lar file that are for the host id and
   * the brand (a licence or a host without a brand matches any).
   */
  public static LicenseInfo[] getLicenseInfo(BIFile file, String hostId, String brandId) throws Exception
  {
    VendorLicense[] all = file instanceof BLicenseArchiveFile ? ((BLicenseArchiveFile)file).getLicenses()
      : new VendorLicense[] { new VendorLicense(XParser.make(file.getInputStream()).parse()) };
    List<LicenseInfo> list = new ArrayList<>();
    for (VendorLicense l : all)
    {
      boolean brand = brandId == null || l.getBrandId() == null || brandId.equals(l.getBrandId());
      if (l.getHostId().equalsIgnoreCase(hostId) && brand) list.add(new LicenseInfo(l, file));
    }
    return list.toArray(new LicenseInfo[0]);
  }

  /** Adds what the host lacks (by vendor) and updates what differs; removes nothing. */
  public static LicenseSync syncLicenses(String hostId, LicenseInfo[] current, LicenseInfo[] incoming) throws Exception
  {
    LicenseSync sync = new LicenseSync();
    for (LicenseInfo in : incoming)
    {
      if (!in.vendorLicense.getHostId().equalsIgnoreCase(hostId)) continue;
      LicenseInfo cur = null;
      for (LicenseInfo c : current) if (c.vendorLicense.getVendor().equals(in.vendorLicense.getVendor())) cur = c;
      if (cur == null) sync.toAdd.add(in);
      else if (!new String(cur.getContent(), "UTF-8").equals(new String(in.getContent(), "UTF-8"))) sync.toUpdate.add(in);
    }
    return sync;
  }

  public static LicenseSync syncCertificates(CertificateInfo[] current, CertificateInfo[] incoming)
  {
    LicenseSync sync = new LicenseSync();
    for (CertificateInfo in : incoming)
    {
      CertificateInfo cur = null;
      for (CertificateInfo c : current) if (c.vendorCertificate.getVendor().equals(in.vendorCertificate.getVendor())) cur = c;
      if (cur == null) sync.toAdd.add(in);
      else if (!cur.vendorCertificate.getXml().toString().equals(in.vendorCertificate.getXml().toString())) sync.toUpdate.add(in);
    }
    return sync;
  }

  /** Puts the file at its installed path on the host. */
  public static void addFile(FileTransferMessage message, IFileInfo info) throws Exception
  {
    message.addElement(new ByteArrayFileTransferElement(info.getInstalledFilePath(), info.getContent(), message.getTargetFileSpace()));
  }

  /** The Workbench has the portal's programming interface. */
  public static boolean isApiAvailable() { return true; }

  public static boolean requestLicensesOnline() { return true; }

  /** The portal's licences for the host: always refused. */
  public static VendorLicense[] getExistingLicenses(String hostId, String brandId) throws Exception
  {
    throw new Exception(refusal());
  }

  /** The portal's certificates of the vendors: always refused. */
  public static com.tridium.sys.license.dom.VendorCertificate[] getCertificates(String[] vendors) throws Exception
  {
    throw new Exception(refusal());
  }

  /** The portal's answer to every request. */
  public static String refusal() { return Lexicon.make("platform").getText("licensePortal.refused"); }
}
