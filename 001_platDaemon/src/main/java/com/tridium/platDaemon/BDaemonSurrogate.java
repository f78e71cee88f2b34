package com.tridium.platDaemon;

import com.tridium.platDaemon.message.GetLogLevelsMessage;
import com.tridium.platDaemon.message.SetLogLevelMessage;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonOutput;

import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashSet;

import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BDaemonSurrogate is the client's picture of the platform daemon itself:
 * its log categories with their levels, and its output.
 */
public class BDaemonSurrogate
  extends BComponent
{
  /** The daemon's log levels: one BDaemonLogLevel per log, named by the escaped log name. */
  public BComponent getLogLevels() { return (BComponent)get(logLevels); }
  /** Slot for the <code>logLevels</code> property */
  public static final Property logLevels = newProperty(0, new BComponent(), null);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BDaemonSurrogate() {}

  public BDaemonSurrogate(BDaemonSession session)
  {
    this.session = session;
  }

  public BDaemonSession getDaemonSession()
  {
    return session;
  }

////////////////////////////////////////////////////////////////
// Daemon
////////////////////////////////////////////////////////////////

  /**
   * Read the daemon's log levels, adding, changing and removing
   * the log level slots to match.
   */
  public void poll()
    throws Exception
  {
    XElem root = XParser.make(session.getInputStream(GetLogLevelsMessage.getInstance())).parse();
    BComponent levels = getLogLevels();
    HashSet names = new HashSet();
    XElem[] logs = root.elems("log");
    for (int i = 0; i < logs.length; ++i)
    {
      String name = SlotPath.escape(logs[i].get("name"));
      BDaemonLogLevel level = BDaemonLogLevel.make(logs[i].getInt("level"));
      names.add(name);
      BValue old = levels.get(name);
      if (old == null)
        levels.add(name, level);
      else if (old != level)
        levels.set(name, level);
    }

    Property[] props = levels.getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
    {
      if (!names.contains(props[i].getName()))
        levels.remove(props[i]);
    }
  }

  /**
   * Set and save the level of one of the daemon's logs.
   */
  public void setLogLevel(String logName, BDaemonLogLevel level)
    throws Exception
  {
    session.sendMessage(new SetLogLevelMessage(logName, level));
    getLogLevels().set(SlotPath.escape(logName), level);
  }

  /**
   * Get the daemon's output: all of it, or only what comes from now on.
   * When watched, the stream stays open and follows the output.
   */
  public InputStream getDaemonOutput(boolean watch, boolean updatesOnly)
    throws ConnectException, AuthenticationException
  {
    return DaemonOutput.get(session, "daemonoutput", watch, updatesOnly);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSurrogate.class);

  private BDaemonSession session;
}
