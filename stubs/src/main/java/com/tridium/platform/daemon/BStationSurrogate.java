/*
 * Stand-in for Niagara's BStationSurrogate: the client's picture of a
 * station on a daemon's host, with its Fox and HTTP ports.
 */
package com.tridium.platform.daemon;

import com.tridium.platform.daemon.message.GetStationListMessage;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.platform.BStationStatus;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BStationSurrogate
  extends BAppSurrogate
{
  public static final Property foxPort = newProperty(0, -1, null);
  public static final Property foxsPort = newProperty(0, -1, null);
  public static final Property httpPort = newProperty(0, -1, null);
  public static final Property httpsPort = newProperty(0, -1, null);

  public int getFoxPort() { return getInt(foxPort); }

  public int getFoxsPort() { return getInt(foxsPort); }

  public int getHttpPort() { return getInt(httpPort); }

  public int getHttpsPort() { return getInt(httpsPort); }

  public BOrd getFoxOrd() { return makeOrd("fox", getFoxPort()); }

  public BOrd getFoxsOrd() { return makeOrd("foxs", getFoxsPort()); }

  public String getStationName() { return getAppName(); }

  public BStationStatus getStationStatus() { return getAppStatus(); }

  public String getAppTypeString() { return "station"; }

  public void updateFields(XElem e)
  {
    super.updateFields(e);
    for (Property p : new Property[] { foxPort, foxsPort, httpPort, httpsPort })
      if (getInt(p) != e.getInt(p.getName(), -1)) setInt(p, e.getInt(p.getName(), -1), null);
  }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /** All the stations on the session's host. */
  public static BStationSurrogate[] makeAll(BDaemonSession session) throws Exception
  {
    List<BStationSurrogate> list = new ArrayList<>();
    for (XElem e : XParser.make(session.getInputStream(new GetStationListMessage())).parse().elems("station"))
      list.add((BStationSurrogate)make(e, session));
    return list.toArray(new BStationSurrogate[0]);
  }

  /** The named station; its status is unknown when the host has no such station. */
  public static BStationSurrogate make(BDaemonSession session, String name) throws Exception
  {
    for (BStationSurrogate s : makeAll(session)) if (s.getStationName().equals(name)) return s;
    BStationSurrogate s = (BStationSurrogate)make(new XElem("station").addAttr("name", name), session);
    s.set(appStatus, BStationStatus.unknown);
    return s;
  }

  public void startStationAsync() throws Exception { startAppAsync(); }

  /** Asks the station to load the host's modules as they are now. */
  public void syncStationModulesAsync() throws Exception { action("syncmodules"); }

  public String toString() { return getStationName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationSurrogate.class);
}
