/*
 * Stand-in for Niagara's com.tridium.platform.BPlatformSSLSettings: the
 * platform daemon's SSL settings.
 */
package com.tridium.platform;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformSSLSettings
  extends BStruct
{
  public boolean getSslLicensed() { return getBoolean(sslLicensed); }
  public void setSslLicensed(boolean v) { setBoolean(sslLicensed, v, null); }
  public static final Property sslLicensed = newProperty(0, false, null);

  public boolean getSslEnabled() { return getBoolean(sslEnabled); }
  public void setSslEnabled(boolean v) { setBoolean(sslEnabled, v, null); }
  public static final Property sslEnabled = newProperty(0, false, null);

  public boolean getSslOnly() { return getBoolean(sslOnly); }
  public void setSslOnly(boolean v) { setBoolean(sslOnly, v, null); }
  public static final Property sslOnly = newProperty(0, false, null);

  public int getSslPort() { return getInt(sslPort); }
  public void setSslPort(int v) { setInt(sslPort, v, null); }
  public static final Property sslPort = newProperty(0, 5011, null);

  public BSslAlgType getSslAlgType() { return (BSslAlgType)get(sslAlgType); }
  public void setSslAlgType(BSslAlgType v) { set(sslAlgType, v, null); }
  public static final Property sslAlgType = newProperty(0, BSslAlgType.tls, null);

  public String getKeyAlias() { return getString(keyAlias); }
  public void setKeyAlias(String v) { setString(keyAlias, v, null); }
  public static final Property keyAlias = newProperty(0, "tridium", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformSSLSettings.class);
}
