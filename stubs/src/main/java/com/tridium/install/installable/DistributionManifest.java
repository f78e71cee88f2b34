/*
 * Stand-in for Niagara's DistributionManifest: META-INF/dist.xml of a
 * distribution file:
 *   <dist name=".." version=".." description=".." part="nre"? stopApps= reboot=
 *         osImage= daemonUpdate= absoluteElementPaths= targetModel= standalone=>
 *     <dependencies><dependency name=".." vendorVersion=".."/></dependencies>
 *     <exclusions><dependency name=".." vendorVersion=".."/></exclusions>
 *     <pbe salt="hex" iterations="n" hash="hex"/>
 *     <tcpip hostName=".." ...><adapter id="en0" ipAddress=".." .../></tcpip>
 *     <timezone id=".."/>
 *     <moduleContent update="true" content="runtime|ui|doc"/>
 *     <platform ...><p .../></platform>
 *   </dist>
 * Every other entry of the file is installed at "!<entry name>".
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.platform.daemon.BModuleContent;

import java.io.InputStream;

import javax.baja.file.FilePath;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class DistributionManifest
{
  public static DistributionManifest make(InputStream in) throws Exception
  {
    return new DistributionManifest(XParser.make(in).parse());
  }

  private DistributionManifest(XElem xml) { this.xml = xml; }

  public XElem getXml() { return xml; }

  public String getName() { return xml.get("name", ""); }

  public BVersion getVersion() { return BVersion.make(xml.get("version", "")); }

  public boolean getFlag(String name) { return xml.getb(name, false); }

  public BDependency[] getDependencies() { return getDependencies("dependencies"); }

  /** Modules that, installed on the host at or above their version, exclude the distribution. */
  public BDependency[] getExclusions() { return getDependencies("exclusions"); }

  private BDependency[] getDependencies(String element)
  {
    XElem deps = xml.elem(element);
    XElem[] d = deps == null ? new XElem[0] : deps.elems("dependency");
    BDependency[] result = new BDependency[d.length];
    for (int i = 0; i < d.length; i++) result[i] = BDependency.make(d[i]);
    return result;
  }

  /** How the distribution's system passphrase is encoded, or null when it has none. */
  public PBEEncodingInfo getPBEEncodingInfo()
  {
    XElem pbe = xml.elem("pbe");
    return pbe == null ? null : PBEEncodingInfo.make(pbe.get("salt"), pbe.getInt("iterations"), pbe.get("hash"));
  }

  /** The platform configuration (platform.bog's container) the distribution carries, or null. */
  public XElem getPlatformXml() { return xml.elem("platform"); }

  /** The module content to set on the host, or null when it is not changed. */
  public BModuleContent getUpdateModuleContent()
  {
    XElem mc = xml.elem("moduleContent");
    return mc == null || !mc.getb("update", false) ? null : BModuleContent.make(mc.get("content", "runtime"));
  }

  public boolean useAbsoluteElementPaths() { return xml.getb("absoluteElementPaths", false); }

  /** The entry name under which the file at path is kept in the distribution. */
  public String getEntryPath(FilePath path)
  {
    String body = path.getBody();
    String relative = body.startsWith("!") ? body.substring(1) : body.replaceFirst("^/+", "");
    return useAbsoluteElementPaths() && path.isSysHomeAbsolute() ? "niagara/" + relative : relative;
  }

  private final XElem xml;
}
