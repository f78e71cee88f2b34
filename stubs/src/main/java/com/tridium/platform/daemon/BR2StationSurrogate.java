/*
 * Stand-in for Niagara's BR2StationSurrogate: the client's picture of a
 * Niagara R2 station on a daemon's host, with its HTTP port and database
 * format.
 */
package com.tridium.platform.daemon;

import javax.baja.platform.BStationStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BR2StationSurrogate
  extends BAppSurrogate
{
  public static final Property httpPort = newProperty(0, -1, null);
  public static final Property dbFormat = newProperty(0, "", null);

  public int getHttpPort() { return getInt(httpPort); }

  public String getDbFormat() { return getString(dbFormat); }

  public BStationStatus getR2StationStatus() { return getAppStatus(); }

  public String getR2StationName() { return getAppName(); }

  public String getAppTypeString() { return "r2station"; }

  public void updateFields(XElem e)
  {
    super.updateFields(e);
    if (getHttpPort() != e.getInt("httpPort", -1)) setInt(httpPort, e.getInt("httpPort", -1), null);
    if (!getDbFormat().equals(e.get("dbFormat", ""))) setString(dbFormat, e.get("dbFormat", ""), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2StationSurrogate.class);
}
