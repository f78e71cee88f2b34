/*
 * Stand-in for Niagara's VendorLicense: one vendor's licence file,
 *   <license vendor=".." hostId=".." version=".." expiration="..">...</license>
 */
package com.tridium.sys.license.dom;

import javax.baja.xml.XElem;

public class VendorLicense
{
  public VendorLicense(XElem xml) { this.xml = xml; }

  public String getVendor() { return xml.get("vendor", ""); }

  public String getHostId() { return xml.get("hostId", ""); }

  public XElem getXml() { return xml; }

  private final XElem xml;
}
