/*
 * Stand-in for Niagara's BAppSurrogate: the client's picture of one
 * application (a station, ...) that the platform daemon manages: its name,
 * status and start flags, kept as properties so that views hear of changes,
 * and the daemon messages that act on it (station?action=...).
 */
package com.tridium.platform.daemon;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.GetAppListMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class BAppSurrogate
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property appName = newProperty(0, "", null);
  public static final Property appStatus = newProperty(0, BStationStatus.unknown, null);
  public static final Property isAutoStart = newProperty(0, true, null);
  public static final Property isAutoRestart = newProperty(0, true, null);
  public static final Property logBufferSize = newProperty(0, 500, null);
  public static final Property logBufferFileSize = newProperty(0, 1024, null);

  public String getAppName() { return getString(appName); }

  public BStationStatus getAppStatus() { return (BStationStatus)get(appStatus); }

  public boolean getIsAutoStart() { return getBoolean(isAutoStart); }

  public boolean getIsAutoRestart() { return getBoolean(isAutoRestart); }

  /** Lines of output the daemon keeps for the app. */
  public int getLogBufferSize() { return getInt(logBufferSize); }

  /** Kilobytes of output the daemon keeps in the app's log file. */
  public int getLogBufferFileSize() { return getInt(logBufferFileSize); }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /** The surrogate type for an app type name of the daemon's app list. */
  public static Type getAppType(String type)
  {
    if (type.equals("station")) return BStationSurrogate.TYPE;
    if (type.equals("sedona")) return BSedonaSurrogate.TYPE;
    if (type.equals("r2station")) return BR2StationSurrogate.TYPE;
    throw new BajaRuntimeException("unknown app type " + type);
  }

  /** A surrogate for one app element of the daemon's app list. */
  public static BAppSurrogate make(XElem elem, BDaemonSession session)
  {
    BAppSurrogate app = (BAppSurrogate)getAppType(elem.name()).getInstance();
    app.session = session;
    app.updateFields(elem);
    return app;
  }

  /** Surrogates for all the apps of a type (null for all) on the session's host. */
  public static BAppSurrogate[] makeAll(Type type, BDaemonSession session) throws Exception
  {
    List<BAppSurrogate> list = new ArrayList<>();
    XElem root = XParser.make(session.getInputStream(new GetAppListMessage())).parse();
    for (XElem app : root.elems("app"))
      for (XElem e : app.elems(app.get("type")))
        if (type == null || getAppType(e.name()).is(type)) list.add(make(e, session));
    return list.toArray(new BAppSurrogate[0]);
  }

  /** True when an app of the type (null for all) is running or starting on the session's host. */
  public static boolean isAnyAppRunning(Type type, BDaemonSession session) throws Exception
  {
    for (BAppSurrogate app : makeAll(type, session))
      if (app.getAppStatus() == BStationStatus.running || app.getAppStatus() == BStationStatus.starting) return true;
    return false;
  }

  /**
   * Stops every app of a type (null for all) that is not idle, waits until
   * each is idle, and returns those it stopped.
   */
  public static BAppSurrogate[] stopAllApps(BDaemonSession session, Type type, ICancelHint hint,
    DaemonSessionTaskListener listener) throws Exception
  {
    List<BAppSurrogate> stopped = new ArrayList<>();
    for (BAppSurrogate app : makeAll(type, session))
    {
      BStationStatus s = app.getAppStatus();
      if (s != BStationStatus.running && s != BStationStatus.starting) continue;
      if (hint != null && hint.isCanceled()) throw new ICancelHint.CanceledException();
      DaemonSessionTask task = new DaemonSessionTask(app.toString(null),
        Lexicon.make("platform").getText("app.stopping", new Object[] { app.toString(null) }), 0);
      if (listener != null) listener.taskStarted(task);
      app.stopAppAsync();
      app.waitForStatus(BStationStatus.idle, 30000);
      if (listener != null) listener.taskFinished(task);
      stopped.add(app);
    }
    return stopped.toArray(new BAppSurrogate[0]);
  }

////////////////////////////////////////////////////////////////
// Daemon
////////////////////////////////////////////////////////////////

  public BDaemonSession getDaemonSession() { return session; }

  /** The app type's name in the daemon's messages. */
  public abstract String getAppTypeString();

  public void updateFields(XElem e)
  {
    if (!getAppName().equals(e.get("name"))) set(appName, javax.baja.sys.BString.make(e.get("name")));
    BStationStatus status = BStationStatus.make(e.get("status", "unknown"));
    if (status != getAppStatus()) set(appStatus, status);
    if (getIsAutoStart() != e.getb("autoStart", true)) setBoolean(isAutoStart, e.getb("autoStart", true), null);
    if (getIsAutoRestart() != e.getb("autoRestart", true)) setBoolean(isAutoRestart, e.getb("autoRestart", true), null);
    if (getLogBufferSize() != e.getInt("logBufferSize", 500)) setInt(logBufferSize, e.getInt("logBufferSize", 500), null);
    if (getLogBufferFileSize() != e.getInt("logBufferFileSize", 1024)) setInt(logBufferFileSize, e.getInt("logBufferFileSize", 1024), null);
  }

  /** Reads this app's state afresh from the daemon. */
  public void poll() throws Exception
  {
    XElem root = XParser.make(session.getInputStream(new GetAppListMessage())).parse();
    for (XElem app : root.elems("app"))
      for (XElem e : app.elems(getAppTypeString()))
        if (e.get("name").equals(getAppName()))
        {
          updateFields(e);
          return;
        }
    set(appStatus, BStationStatus.unknown);
  }

  public boolean isAppRunning() { return getAppStatus() == BStationStatus.running; }

  /** Whether the app is to be started again after it was stopped for an install. */
  public boolean isRestartEnabled() { return getIsAutoStart(); }

  public void startAppAsync() throws Exception { action("start"); }

  public void stopAppAsync() throws Exception { action("stop"); }

  public void restartAppAsync() throws Exception { action("restart"); }

  public void killAppAsync() throws Exception { action("kill"); }

  /** Sets the app's start flags on the daemon. */
  public void updateSettings(boolean autoStart, boolean autoRestart) throws Exception
  {
    action("autostart&value=" + autoStart);
    action("autorestart&value=" + autoRestart);
    poll();
  }

  /** Sets how much output the daemon keeps for the app. */
  public void updateLogBufferSize(int lines, int fileKilobytes) throws Exception
  {
    action("logbuffer&size=" + lines + "&fileSize=" + fileKilobytes);
    poll();
  }

  /** Has the app save its configuration. */
  public void saveApp() throws Exception { action("save"); }

  public void dumpThreads() throws Exception { action("dumpthreads"); }

  /** An ord of the app's host with a scheme and port, e.g. ip:host|fox:1911. */
  protected BOrd makeOrd(String scheme, int port)
  {
    return BOrd.make(session.getHost().getAbsoluteOrd() + "|" + scheme + ":" + port);
  }

  public BIcon getIcon() { return BIcon.std("application.png"); }

  /** The app's output, all of it. */
  public InputStream getAppOutput(boolean watch) throws ConnectException { return getAppOutput(watch, false); }

  /** The app's output: all of it or what comes from now on; watched, the stream follows it. */
  public InputStream getAppOutput(boolean watch, boolean updatesOnly) throws ConnectException
  {
    return DaemonOutput.get(session, actionString("output"), watch, updatesOnly);
  }

  protected void action(String action) throws Exception
  {
    session.sendMessage(BDaemonSession.message(actionString(action)));
  }

  private String actionString(String action)
  {
    return getAppTypeString() + "?action=" + action + "&" + getAppTypeString() + "=" + HttpUtil.encodeUrl(getAppName());
  }

  /** Polls until the app has the status, or the time runs out. */
  public void waitForStatus(BStationStatus status, long timeout) throws Exception
  {
    long end = System.currentTimeMillis() + timeout;
    for (poll(); getAppStatus() != status && System.currentTimeMillis() < end; poll()) Thread.sleep(100);
  }

  public String toString(Context cx)
  {
    return getType().getDisplayName(cx) + " " + getAppName();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppSurrogate.class);

  private BDaemonSession session;
}
