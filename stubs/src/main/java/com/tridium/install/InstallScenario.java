/*
 * Stand-in for Niagara's com.tridium.install.InstallScenario: what to install
 * on a target platform so that the requested dependencies and installables
 * are met, solved against the target's modules and the local software
 * folder, and committed as one file transfer.
 *
 * Solving: each requested installable is installed unless the distribution
 * names another host model, the host has a module it excludes, or the
 * solution parameters' filters refuse it (then it is excluded); each
 * requested module is installed when the target lacks it or the local one
 * is newer (or built later); the dependencies of everything installed are met by the target, by what is already chosen, or by the
 * newest local installable that meets them (with the further candidates the
 * parameters offer); what none meets is unmeetable, and unsolvable when the
 * parameters may not install its part type (a module needing a newer
 * runtime: the host must be commissioned). A module that stays or is
 * installed, needing an uninstalled module, leaves that dependency unmet.
 * Processing flags: 0x1 stop all apps, 0x2 stop stations (an install that
 * replaces or removes what the host has, or brings more than modules), 0x4
 * running stations load new modules (an install of new modules only),
 * 0x10000 reboot, 0x20000 OS image, 0x40000 daemon binaries, 0x80000
 * TCP/IP changes; the distributions' manifests set them.
 */
package com.tridium.install;

import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.tcpip.BTcpIpHostSettings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.baja.file.FilePath;
import javax.baja.platform.ICancelHint;
import javax.baja.platform.install.BVersionRelation;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

public class InstallScenario
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /** The module content is kept for the caller (getNewModuleContent); the time zone is accepted for the host's signature. */
  public InstallScenario(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, BTimeZone timeZone, BTcpIpHostSettings tcpIpChanges,
    BModuleContent moduleContent, LocalInstallableRegistry registry)
  {
    this(target, uninstall, dependencies, installables, timeZone, tcpIpChanges, moduleContent,
      new SolutionParameters(listener, true, "default"), registry);
  }

  public InstallScenario(BDaemonPlatform target, String[] uninstall, BDependency[] dependencies,
    BInstallable[] installables, BTimeZone timeZone, BTcpIpHostSettings tcpIpChanges, BModuleContent moduleContent,
    SolutionParameters params, LocalInstallableRegistry registry)
  {
    this.target = target;
    this.uninstall = uninstall == null ? new String[0] : uninstall;
    this.dependencies = dependencies == null ? new BDependency[0] : dependencies;
    this.installables = installables == null ? new BInstallable[0] : installables;
    this.tcpIpChanges = tcpIpChanges;
    this.moduleContent = moduleContent;
    this.params = params == null ? new SolutionParameters() : params;
    this.registry = registry;
  }

  public InstallScenario(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, LocalInstallableRegistry registry)
  {
    this(target, listener, uninstall, dependencies, installables, null, null, null, registry);
  }

  public static InstallScenario solve(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, LocalInstallableRegistry registry) throws Exception
  {
    return new InstallScenario(target, listener, uninstall, dependencies, installables, registry).solve();
  }

  /** As the six-argument solve, with the solution parameters when given. */
  public static InstallScenario solve(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, Object solutionParameters, LocalInstallableRegistry registry)
    throws Exception
  {
    if (!(solutionParameters instanceof SolutionParameters)) return solve(target, listener, uninstall, dependencies, installables, registry);
    return solve(target, uninstall, dependencies, installables, (SolutionParameters)solutionParameters, registry);
  }

  public static InstallScenario solve(BDaemonPlatform target, String[] uninstall, BDependency[] dependencies,
    BInstallable[] installables, SolutionParameters params, LocalInstallableRegistry registry) throws Exception
  {
    return new InstallScenario(target, uninstall, dependencies, installables, null, null, null, params, registry).solve();
  }

  /** This scenario's requests with the further uninstalls, dependencies and installables, solved. */
  public InstallScenario solve(DaemonSessionTaskListener listener, String[] moreUninstall, BDependency[] moreDependencies,
    BInstallable[] moreInstallables, LocalInstallableRegistry registry) throws Exception
  {
    return new InstallScenario(target, concat(uninstall, moreUninstall), concat(dependencies, moreDependencies),
      concat(installables, moreInstallables), null, tcpIpChanges, moduleContent, params, registry).solve();
  }

  @SuppressWarnings("unchecked")
  private static <T> T[] concat(T[] a, T[] b)
  {
    if (b == null) return a;
    List<T> all = new ArrayList<>(Arrays.asList(a));
    for (T x : b) if (!all.contains(x)) all.add(x);
    return all.toArray((T[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), 0));
  }

  /**
   * The scenario with, in addition, every target module that has a newer
   * local version whose dependencies the scenario can meet.
   */
  public static InstallScenario upgradeOutOfDate(InstallScenario s, LocalInstallableRegistry registry) throws Exception
  {
    List<BDependency> deps = new ArrayList<>(Arrays.asList(s.dependencies));
    for (BModuleInstallable installed : s.target.getModuleList().getModules().getChildren(BModuleInstallable.class))
    {
      BModulePart m = installed.getModulePart();
      BInstallable local = registry.findInstallable(BDependency.forModule(m.getPartName()), s.params);
      if (local == null || !newer((BModulePart)local.getPart(), m)) continue;
      boolean solvable = true;
      for (BDependency d : local.getAllDependencies()) solvable &= d.canSolveWith(s.params.solvers) || s.target.meets(d);
      if (solvable) deps.add(BDependency.forModule(m.getPartName()));
    }
    InstallScenario upgraded = new InstallScenario(s.target, s.uninstall, deps.toArray(new BDependency[0]),
      s.installables, null, s.tcpIpChanges, s.moduleContent, s.params, registry);
    return upgraded.solve();
  }

////////////////////////////////////////////////////////////////
// Solve
////////////////////////////////////////////////////////////////

  public InstallScenario solve() throws Exception
  {
    toInstall.clear();
    excluded.clear();
    unmeetable.clear();
    candidates = new InstallableCandidates();
    flags = 0;
    String model = target.getHostProperties().getModel();
    Deque<BDependency> needed = new ArrayDeque<>();
    for (BInstallable i : installables)
    {
      String targetModel = i instanceof BDistribution ? ((BDistribution)i).getManifest().getXml().get("targetModel", "") : "";
      BDependency[] exclusions = i instanceof BDistribution ? ((BDistribution)i).getAllExclusions() : new BDependency[0];
      if (!targetModel.isEmpty() && !targetModel.equals(model) || !params.acceptInstallable(i)
        || Arrays.stream(exclusions).anyMatch(x -> x.isSatisfiedBy(target.getModuleList().get(x.getPartName()))))
      {
        excluded.add(i);
        continue;
      }
      add(i);
      needed.addAll(Arrays.asList(i.getAllDependencies()));
    }
    for (BDependency d : dependencies)
    {
      BModulePart installed = isUninstalled(d.getPartName()) ? null : target.getModuleList().get(d.getPartName());
      BInstallable local = registry.findInstallable(d, params);
      if (installed != null && d.isSatisfiedBy(installed) && (local == null || !newer((BModulePart)local.getPart(), installed))) continue;
      if (local == null) unmeetable.add(new UnmeetableDependency(d, lex().getText("install.noLocal")));
      else if (!chosen(d))
      {
        add(local);
        needed.addAll(Arrays.asList(local.getAllDependencies()));
      }
    }
    while (!needed.isEmpty())
    {
      BDependency d = needed.pop();
      BPart installed = isUninstalled(d.getPartName()) ? null : target.getPart(d);
      if (d.isSatisfiedBy(installed) || chosen(d)) continue;
      if (isUninstalled(d.getPartName()))
      {
        unmet(new UnmeetableDependency(d, lex().getText("install.uninstalled")));
        continue;
      }
      if (!d.canSolveWith(params.solvers))
      {
        unmet(new UnmeetableDependency(d, lex().getText("install.commission"), true));
        continue;
      }
      BInstallable local = registry.findInstallable(d, params);
      if (local != null) candidates.add(d, local);
      InstallableCandidates more = params.getAdditionalCandidates(this, d);
      candidates.addAll(more);
      if (local == null)
      {
        unmet(new UnmeetableDependency(d, lex().getText(installed == null ? "install.missing" : "install.tooOld")));
        continue;
      }
      add(local);
      needed.addAll(Arrays.asList(local.getAllDependencies()));
      for (Object key : more.getKeys())
      {
        BInstallable[] c = more.get(key);
        if (c.length == 0 || toInstall.contains(c[0])) continue;
        add(c[0]);
        needed.addAll(Arrays.asList(c[0].getAllDependencies()));
      }
    }
    if (uninstall.length > 0) checkTargetModules();
    boolean replaces = uninstall.length > 0;
    for (BInstallable i : toInstall)
      replaces |= !(i instanceof BModuleInstallable) || target.getModuleList().get(i.getPart().getPartName()) != null;
    if (replaces) flags |= 0x2;
    else if (!toInstall.isEmpty()) flags |= 0x4;
    if (tcpIpChanges != null) flags |= 0x80000;
    return this;
  }

  /** A target module that stays, needing an uninstalled module that nothing brings back, leaves that dependency unmet. */
  private void checkTargetModules()
  {
    for (BModuleInstallable m : target.getModuleList().getModules().getChildren(BModuleInstallable.class))
    {
      String name = m.getModulePart().getPartName();
      if (isUninstalled(name) || toInstall.stream().anyMatch(i -> i.getPart() != null && i.getPart().getPartName().equals(name))) continue;
      for (BDependency d : m.getAllDependencies())
        if (isUninstalled(d.getPartName()) && !chosen(d))
          unmet(new UnmeetableDependency(d, lex().getText("install.neededBy", new Object[] { name })));
    }
  }

  private void unmet(UnmeetableDependency u)
  {
    if (unmeetable.stream().noneMatch(x -> x.getDependency().equals(u.getDependency()))) unmeetable.add(u);
  }

  private void add(BInstallable i)
  {
    toInstall.add(i);
    if (i instanceof BDistribution)
    {
      BDistribution dist = (BDistribution)i;
      if (dist.getManifest().getFlag("stopApps")) flags |= 0x1;
      if (dist.getManifest().getFlag("reboot")) flags |= 0x10000;
      if (dist.getManifest().getFlag("osImage")) flags |= 0x20000;
      if (dist.getManifest().getFlag("daemonUpdate")) flags |= 0x40000;
      if (tcpIpChanges == null) tcpIpChanges = dist.getTcpIpChanges();
    }
  }

  private boolean chosen(BDependency d)
  {
    return toInstall.stream().anyMatch(i -> d.isSatisfiedBy(i.getPart()));
  }

  /** Whether the local module is newer than the installed one: a higher version, or the same one built later. */
  private static boolean newer(BModulePart local, BModulePart installed)
  {
    int c = local.getVersion().compareTo(installed.getVersion());
    if (c != 0 || local.getBuildAbsTime() == null || installed.getBuildAbsTime() == null) return c > 0;
    return local.getBuildAbsTime().getMillis() > installed.getBuildAbsTime().getMillis();
  }

  private boolean isUninstalled(String module) { return Arrays.asList(uninstall).contains(module); }

////////////////////////////////////////////////////////////////
// Results
////////////////////////////////////////////////////////////////

  public BDaemonPlatform getTargetPlatform() { return target; }

  public String[] getModulesToUninstall() { return uninstall; }

  public BInstallable[] getToInstall() { return toInstall.toArray(new BInstallable[0]); }

  public BInstallable[] getExcludedInstallables() { return excluded.toArray(new BInstallable[0]); }

  public UnmeetableDependency[] getUnmeetableDependencies() { return unmeetable.toArray(new UnmeetableDependency[0]); }

  public BDependency[] getUnmetDependencies()
  {
    return unmeetable.stream().map(UnmeetableDependency::getDependency).toArray(BDependency[]::new);
  }

  public long getProcessingFlags() { return flags; }

  public BTcpIpHostSettings getTcpIpChanges() { return tcpIpChanges; }

  public boolean canCommit() { return unmeetable.isEmpty() && excluded.isEmpty(); }

  public boolean hasChanges() { return !toInstall.isEmpty() || uninstall.length > 0; }

  public SolutionParameters getSolutionParameters() { return params; }

  public InstallableCandidates getInstallableCandidates() { return candidates; }

  /** The module content the scenario sets on the host, or null. */
  public BModuleContent getNewModuleContent() { return moduleContent; }

  /**
   * What the scenario does to the part: uninstall it (a module named for
   * uninstall), install, upgrade, reinstall or downgrade it (an installable
   * of the part is to be installed, compared with the target's part by
   * version, then by build time), or
   * nothing (noChange when the target has the part, else notFound).
   */
  public BPartInstallStatus getPartStatus(BPart part)
  {
    if (part == null) return BPartInstallStatus.notFound;
    BPart current = target.getPart(BDependency.forPart(part, BVersionRelation.atLeast));
    if (part instanceof BModulePart && isUninstalled(part.getPartName())) return BPartInstallStatus.uninstall;
    for (BInstallable i : toInstall)
    {
      BPart p = i.getPart();
      if (p == null || !p.getPartName().equals(part.getPartName()) || p.getType() != part.getType()) continue;
      if (current == null) return BPartInstallStatus.install;
      int c = p.getVersion().compareTo(current.getVersion());
      if (c == 0 && p instanceof BModulePart && newer((BModulePart)p, (BModulePart)current)) c = 1;
      return c > 0 ? BPartInstallStatus.upgrade : c == 0 ? BPartInstallStatus.reinstall : BPartInstallStatus.downgrade;
    }
    return current == null ? BPartInstallStatus.notFound : BPartInstallStatus.noChange;
  }

////////////////////////////////////////////////////////////////
// Commit
////////////////////////////////////////////////////////////////

  public void commit(DaemonSessionTaskListener listener, ICancelHint hint) throws Exception
  {
    commit(listener, new StoreCache(), hint, false, Optional.empty());
  }

  public void commit(DaemonSessionTaskListener listener, StoreCache cache, ICancelHint hint, boolean flag) throws Exception
  {
    commit(listener, cache, hint, flag, Optional.empty());
  }

  /**
   * Sends the uninstalls and installs to the target as one transfer, after
   * the initializer (when given) has prepared the message; with a new module
   * content, the modules go filtered to it and the host keeps it from then
   * on. Then reads the target's module list again. The cache and flag are accepted for the
   * host's signature.
   */
  public void commit(DaemonSessionTaskListener listener, StoreCache cache, ICancelHint hint, boolean flag,
    Optional<Consumer<FileTransferMessage>> initializer) throws Exception
  {
    FileTransferMessage m = new FileTransferMessage(target.getDaemonSession().getFileSpace());
    for (String module : uninstall) m.addElement(new DeleteFileTransferMessageElement(new FilePath("!modules/" + module + ".jar"), m.getTargetFileSpace()));
    for (BInstallable i : toInstall)
      if (moduleContent != null && i instanceof BModuleInstallable) ((BModuleInstallable)i).addTo(m, moduleContent);
      else i.addTo(m);
    if (initializer.isPresent()) initializer.get().accept(m);
    DaemonFileUtil.transfer(target.getDaemonSession(), m, hint, listener);
    if (moduleContent != null)
      target.getDaemonSession().sendMessage(com.tridium.platform.daemon.BDaemonSession.message("updatedaemon?moduleContent=" + moduleContent.getTag()));
    target.getModuleList().init();
  }

  private static Lexicon lex() { return Lexicon.make("platform"); }

  private final BDaemonPlatform target;
  private final String[] uninstall;
  private final BDependency[] dependencies;
  private final BInstallable[] installables;
  private BTcpIpHostSettings tcpIpChanges;
  private final BModuleContent moduleContent;
  private final SolutionParameters params;
  private final LocalInstallableRegistry registry;
  private InstallableCandidates candidates = new InstallableCandidates();
  private final List<BInstallable> toInstall = new ArrayList<>();
  private final List<BInstallable> excluded = new ArrayList<>();
  private final List<UnmeetableDependency> unmeetable = new ArrayList<>();
  private long flags;
}
