/*
 * Stand-in for Niagara's VendorCertificate: a vendor's certificate file,
 *   <certificate vendor=".." .../>
 */
package com.tridium.sys.license.dom;

import javax.baja.xml.XElem;

public class VendorCertificate
{
  public VendorCertificate(XElem xml) { this.xml = xml; }

  public String getVendor() { return xml.get("vendor", ""); }

  public XElem getXml() { return xml; }

  private final XElem xml;
}
