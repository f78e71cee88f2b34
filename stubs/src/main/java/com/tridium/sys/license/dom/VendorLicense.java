/*
 * Stand-in for Niagara's VendorLicense: one vendor's licence file,
 *   <license vendor=".." hostId=".." brandId=".." version=".." expiration="never|yyyy-mm-dd">...</license>
 */
package com.tridium.sys.license.dom;

import java.io.OutputStream;
import java.time.LocalDate;

import javax.baja.sys.BAbsTime;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public class VendorLicense
{
  public VendorLicense(XElem xml) { this.xml = xml; }

  public String getVendor() { return xml.get("vendor", ""); }

  public String getHostId() { return xml.get("hostId", ""); }

  /** The version of the software the licence allows ("4.15"). */
  public javax.baja.util.Version getVersion() { return new javax.baja.util.Version(xml.get("version", "")); }

  /** The brand the licence is for, or null for any. */
  public String getBrandId() { return xml.get("brandId", null); }

  /** Whether the licence has expired at the time. */
  public boolean isExpired(BAbsTime now)
  {
    String exp = xml.get("expiration", "never");
    if (exp.equals("never")) return false;
    LocalDate day = LocalDate.of(now.getYear(), now.getMonth() + 1, now.getDay());
    return day.isAfter(LocalDate.parse(exp));
  }

  public XElem getXml() { return xml; }

  public void save(OutputStream out) throws Exception
  {
    XWriter w = new XWriter(out);
    w.prolog();
    xml.write(w);
    w.flush();
  }

  private final XElem xml;
}
