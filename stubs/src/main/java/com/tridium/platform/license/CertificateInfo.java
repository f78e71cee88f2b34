/*
 * Stand-in for Niagara's com.tridium.platform.license.CertificateInfo: a
 * vendor's certificate, installed at !security/licenses/<vendor>.certificate.
 */
package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorCertificate;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.xml.XParser;

public class CertificateInfo
  implements IFileInfo
{
  public CertificateInfo(BIFile file) throws Exception
  {
    this(new VendorCertificate(XParser.make(file.getInputStream()).parse()), file);
  }

  public CertificateInfo(VendorCertificate certificate, BIFile file)
  {
    this.vendorCertificate = certificate;
    this.file = file;
  }

  public static CertificateInfo[] make(VendorCertificate[] certificates)
  {
    CertificateInfo[] infos = new CertificateInfo[certificates.length];
    for (int i = 0; i < certificates.length; i++) infos[i] = new CertificateInfo(certificates[i], null);
    return infos;
  }

  public BIFile getFile() { return file; }

  public FilePath getInstalledFilePath() { return new FilePath("!security/licenses/" + vendorCertificate.getVendor() + ".certificate"); }

  public byte[] getContent() throws Exception { return vendorCertificate.getXml().toString().getBytes("UTF-8"); }

  /** The certificate file's XML, as bytes. */
  public byte[] getXmlContent() throws Exception { return getContent(); }

  public String toString() { return vendorCertificate.getVendor(); }

  public final VendorCertificate vendorCertificate;
  public final BIFile file;
}
