/*
 * Stand-in for Niagara's BSedonaSurrogate: the client's picture of a Sedona
 * app on a daemon's host, with its SOX and HTTP ports.
 */
package com.tridium.platform.daemon;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BSedonaSurrogate
  extends BAppSurrogate
{
  public static final Property soxPort = newProperty(0, -1, null);
  public static final Property httpPort = newProperty(0, -1, null);

  public int getSoxPort() { return getInt(soxPort); }

  public int getHttpPort() { return getInt(httpPort); }

  public BOrd getSoxOrd() { return makeOrd("sox", getSoxPort()); }

  public String getAppTypeString() { return "sedona"; }

  public void updateFields(XElem e)
  {
    super.updateFields(e);
    if (getSoxPort() != e.getInt("soxPort", -1)) setInt(soxPort, e.getInt("soxPort", -1), null);
    if (getHttpPort() != e.getInt("httpPort", -1)) setInt(httpPort, e.getInt("httpPort", -1), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSedonaSurrogate.class);
}
