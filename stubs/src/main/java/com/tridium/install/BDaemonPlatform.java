/*
 * Stand-in for Niagara's com.tridium.install.BDaemonPlatform: a platform (a
 * host and its installed software) reached through a daemon session.
 */
package com.tridium.install;

import com.tridium.install.part.BModulePart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class BDaemonPlatform
  extends BComponent
{
  protected BDaemonPlatform(BDaemonSession session, DaemonSessionTaskListener listener)
  {
    this.session = session;
    this.listener = listener;
  }

  public BDaemonSession getDaemonSession() { return session; }

  public BHostProperties getHostProperties() { return session.getHostProperties(); }

  public ModuleList getModuleList() { return modules; }

  /** Checks that the session reaches the daemon, reading the host's properties afresh. */
  public void checkSession() throws Exception { session.reloadHostProperties(); }

  /** The file name of the configuration distribution for this host's model. */
  public String getConfigDistFileName() { return "nre-config-" + getHostProperties().getModel() + ".dist"; }

  public String toString() { return session.getHost().getHostName(); }

  /** The modules installed on the host, as its daemon lists them. */
  public class ModuleList
  {
    /** Reads the list from the daemon. */
    public void init() throws Exception
    {
      Lexicon lex = Lexicon.make("platform");
      DaemonSessionTask task = new DaemonSessionTask(lex.getText("modules.title"),
        lex.getText("modules.loading", new Object[] { session.getHost().getHostName() }), 0);
      if (listener != null) listener.taskStarted(task);
      try
      {
        Map<String, BModulePart> list = new LinkedHashMap<>();
        for (XElem m : XParser.make(session.getInputStream(BDaemonSession.message("modulelist"))).parse().elems("module"))
          list.put(m.get("name"), new BModulePart(m.get("name"), m.get("vendor", ""), BVersion.make(m.get("vendorVersion", "")), m.get("description", "")));
        parts = list;
      }
      finally
      {
        if (listener != null) listener.taskFinished(task);
      }
    }

    public BModulePart[] getModules() throws Exception
    {
      if (parts == null) init();
      return parts.values().toArray(new BModulePart[0]);
    }

    /** The installed module of that name, or null. */
    public BModulePart get(String name) throws Exception
    {
      if (parts == null) init();
      return parts.get(name);
    }

    private Map<String, BModulePart> parts;
  }

  private final BDaemonSession session;
  private final DaemonSessionTaskListener listener;
  private final ModuleList modules = new ModuleList();
}
