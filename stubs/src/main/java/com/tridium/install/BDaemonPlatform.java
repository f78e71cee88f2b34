/*
 * Stand-in for Niagara's com.tridium.install.BDaemonPlatform: a platform (a
 * host and its installed software) reached through a daemon session.
 */
package com.tridium.install;

import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BArchPart;
import com.tridium.install.part.BGenericPart;
import com.tridium.install.part.BModelPart;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BOsPart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BVector;
import javax.baja.sys.Type;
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

  /** Keeps the platform's parts loaded to a depth; the stand-in reads them at each call. */
  public void lease(int depth) {}

  public String getHostName() { return session.getHost().getHostName(); }

  public int getPort() { return session.getPort(); }

  public String getHostId() { return getHostProperties().getHostId(); }

  public BOsPart getOsPart()
  {
    BHostProperties p = getHostProperties();
    return new BOsPart(p.getOsName(), BVersion.make(p.getOsVersion()), "");
  }

  public BArchPart getArchPart() { return new BArchPart(getHostProperties().getOsArch()); }

  public BVmPart getVmPart() { return new BVmPart(getHostProperties().getVmName(), BVersion.make(getHostProperties().getVmVersion())); }

  public BModuleContent getModuleContent() { return BModuleContent.make(getHostProperties().getModuleContent()); }

  /** The host's parts that are not modules, each a BGenericPart. */
  public BComponent getOtherParts()
  {
    if (otherParts == null)
    {
      otherParts = new BComponent();
      for (String part : getHostProperties().getParts())
      {
        String[] nv = part.split("=", 2);
        otherParts.add(SlotPath.escape(nv[0]), new BGenericPart(nv[0], BVersion.make(nv.length > 1 ? nv[1] : ""), ""));
      }
    }
    return otherParts;
  }

  /** The Niagara runtime the host runs: its Niagara version. */
  public BNrePart getNrePart() { return new BNrePart("Tridium", BVersion.make(getHostProperties().getNiagaraVersion())); }

  /** The host's part that the dependency names (of its part type), or null. */
  public BPart getPart(BDependency d)
  {
    Type t = d.getPartType();
    if (t == BModulePart.TYPE) return modules.get(d.getPartName());
    if (t == BNrePart.TYPE) return getNrePart();
    if (t == BOsPart.TYPE) return getOsPart();
    if (t == BVmPart.TYPE) return getVmPart();
    if (t == BArchPart.TYPE) return getArchPart();
    if (t == BModelPart.TYPE) return new BModelPart(getHostProperties().getModel());
    return (BPart)getOtherParts().get(SlotPath.escape(d.getPartName()));
  }

  /** The host's part of the name and part type spec, or null. */
  public BPart getPart(String name, String partTypeSpec)
  {
    return partTypeSpec.equals(BModulePart.TYPE.getTypeSpec()) ? modules.get(name) : (BPart)getOtherParts().get(SlotPath.escape(name));
  }

  /** Whether the host's part meets the dependency. */
  public boolean meets(BDependency d) { return d.isSatisfiedBy(getPart(d)); }

  /** Checks that the session reaches the daemon, reading the host's properties afresh. */
  public void checkSession() throws Exception { session.reloadHostProperties(); }

  /** The file name of the configuration distribution for this host's model. */
  public String getConfigDistFileName() { return "nre-config-" + getHostProperties().getModel() + ".dist"; }

  public String toString() { return session.getHost().getHostName(); }

  /** The modules installed on the host, as its daemon lists them. */
  public class ModuleList
  {
    /** Reads the list from the daemon. */
    public void init()
    {
      Lexicon lex = Lexicon.make("platform");
      DaemonSessionTask task = new DaemonSessionTask(lex.getText("modules.title"),
        lex.getText("modules.loading", new Object[] { session.getHost().getHostName() }), 0);
      if (listener != null) listener.taskStarted(task);
      try
      {
        BVector list = new BVector();
        for (XElem m : XParser.make(session.getInputStream(BDaemonSession.message("modulelist"))).parse().elems("module"))
          list.add(SlotPath.escape(m.get("name")), new BModuleInstallable(BModulePart.make(m, null)));
        modules = list;
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException("cannot read the modules of " + session.getRemoteAddressString() + ": " + e.getMessage(), e);
      }
      finally
      {
        if (listener != null) listener.taskFinished(task);
      }
    }

    /** Forgets the list: it is read again when next asked for. */
    public void reset() { modules = null; }

    /** The installed modules, each a BModuleInstallable. */
    public BVector getModules()
    {
      if (modules == null) init();
      return modules;
    }

    /** The installed module of that name, or null. */
    public BModulePart get(String name)
    {
      BModuleInstallable m = (BModuleInstallable)getModules().get(SlotPath.escape(name));
      return m == null ? null : m.getModulePart();
    }

    private BVector modules;
  }

  private final BDaemonSession session;
  private final DaemonSessionTaskListener listener;
  private final ModuleList modules = new ModuleList();
  private BComponent otherParts;
}
