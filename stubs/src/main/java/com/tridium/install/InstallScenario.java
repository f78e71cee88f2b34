/*
 * Stand-in for Niagara's com.tridium.install.InstallScenario: what to install
 * on a target platform so that the requested dependencies and installables
 * are met, solved against the target's modules and the local software
 * folder, and committed as one file transfer.
 *
 * Solving: each requested installable is installed unless the distribution
 * names another host model or the host has a module it excludes (then it is
 * excluded); each requested module is
 * installed when the target lacks it or the local one is newer; the
 * dependencies of everything installed are met by the target, by what is
 * already chosen, or by the newest local module that meets them; what none
 * meets is unmeetable. Processing flags: 0x1 stop all apps, 0x2 stop
 * stations (any install), 0x10000 reboot, 0x20000 OS image, 0x40000 daemon
 * binaries, 0x80000 TCP/IP changes; the distributions' manifests set them.
 */
package com.tridium.install;

import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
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
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

public class InstallScenario
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /** The time zone and module content are accepted for the host's signature: the stand-in daemon keeps neither. */
  public InstallScenario(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, BTimeZone timeZone, BTcpIpHostSettings tcpIpChanges,
    BModuleContent moduleContent, LocalInstallableRegistry registry)
  {
    this.target = target;
    this.uninstall = uninstall == null ? new String[0] : uninstall;
    this.dependencies = dependencies == null ? new BDependency[0] : dependencies;
    this.installables = installables == null ? new BInstallable[0] : installables;
    this.tcpIpChanges = tcpIpChanges;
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

  /** As the six-argument solve; the solution parameters are accepted for the host's signature. */
  public static InstallScenario solve(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
    BDependency[] dependencies, BInstallable[] installables, Object solutionParameters, LocalInstallableRegistry registry)
    throws Exception
  {
    return solve(target, listener, uninstall, dependencies, installables, registry);
  }

  /** The scenario with, in addition, every target module that has a newer local version. */
  public static InstallScenario upgradeOutOfDate(InstallScenario s, LocalInstallableRegistry registry) throws Exception
  {
    List<BDependency> deps = new ArrayList<>(Arrays.asList(s.dependencies));
    for (BModuleInstallable installed : s.target.getModuleList().getModules().getChildren(BModuleInstallable.class))
    {
      BModulePart m = installed.getModulePart();
      BInstallable local = registry.findInstallable(BDependency.forModule(m.getPartName()), null);
      if (local != null && local.getVersion().compareTo(m.getVersion()) > 0) deps.add(BDependency.forModule(m.getPartName()));
    }
    InstallScenario upgraded = new InstallScenario(s.target, null, s.uninstall, deps.toArray(new BDependency[0]),
      s.installables, null, s.tcpIpChanges, null, registry);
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
    flags = 0;
    String model = target.getHostProperties().getModel();
    Deque<BDependency> needed = new ArrayDeque<>();
    for (BInstallable i : installables)
    {
      String targetModel = i instanceof BDistribution ? ((BDistribution)i).getManifest().getXml().get("targetModel", "") : "";
      BDependency[] exclusions = i instanceof BDistribution ? ((BDistribution)i).getAllExclusions() : new BDependency[0];
      if (!targetModel.isEmpty() && !targetModel.equals(model)
        || Arrays.stream(exclusions).anyMatch(x -> x.isSatisfiedBy(target.getModuleList().get(x.getPartName()))))
      {
        excluded.add(i);
        continue;
      }
      add(i);
      needed.addAll(Arrays.asList(i.getDependencies()));
    }
    for (BDependency d : dependencies)
    {
      BModulePart installed = isUninstalled(d.getPartName()) ? null : target.getModuleList().get(d.getPartName());
      BInstallable local = registry.findInstallable(d, null);
      if (installed != null && d.isSatisfiedBy(installed) && (local == null || local.getVersion().compareTo(installed.getVersion()) <= 0)) continue;
      if (local == null) unmeetable.add(new UnmeetableDependency(d, lex().getText("install.noLocal")));
      else if (!chosen(d))
      {
        add(local);
        needed.addAll(Arrays.asList(local.getDependencies()));
      }
    }
    while (!needed.isEmpty())
    {
      BDependency d = needed.pop();
      BModulePart installed = isUninstalled(d.getPartName()) ? null : target.getModuleList().get(d.getPartName());
      if (d.isSatisfiedBy(installed) || chosen(d)) continue;
      BInstallable local = registry.findInstallable(d, null);
      if (local == null)
      {
        UnmeetableDependency u = new UnmeetableDependency(d, lex().getText(installed == null ? "install.missing" : "install.tooOld"));
        if (unmeetable.stream().noneMatch(x -> x.getDependency().equals(d))) unmeetable.add(u);
        continue;
      }
      add(local);
      needed.addAll(Arrays.asList(local.getDependencies()));
    }
    if (!toInstall.isEmpty() || uninstall.length > 0) flags |= 0x2;
    if (tcpIpChanges != null) flags |= 0x80000;
    return this;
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
    return toInstall.stream().anyMatch(i -> i instanceof BModuleInstallable && d.isSatisfiedBy(i.getPart()));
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
   * the initializer (when given) has prepared the message; then reads the
   * target's module list again. The cache and flag are accepted for the
   * host's signature.
   */
  public void commit(DaemonSessionTaskListener listener, StoreCache cache, ICancelHint hint, boolean flag,
    Optional<Consumer<FileTransferMessage>> initializer) throws Exception
  {
    FileTransferMessage m = new FileTransferMessage(target.getDaemonSession().getFileSpace());
    for (String module : uninstall) m.addElement(new DeleteFileTransferMessageElement(new FilePath("!modules/" + module + ".jar"), m.getTargetFileSpace()));
    for (BInstallable i : toInstall) i.addTo(m);
    if (initializer.isPresent()) initializer.get().accept(m);
    DaemonFileUtil.transfer(target.getDaemonSession(), m, hint, listener);
    target.getModuleList().init();
  }

  private static Lexicon lex() { return Lexicon.make("platform"); }

  private final BDaemonPlatform target;
  private final String[] uninstall;
  private final BDependency[] dependencies;
  private final BInstallable[] installables;
  private BTcpIpHostSettings tcpIpChanges;
  private final LocalInstallableRegistry registry;
  private final List<BInstallable> toInstall = new ArrayList<>();
  private final List<BInstallable> excluded = new ArrayList<>();
  private final List<UnmeetableDependency> unmeetable = new ArrayList<>();
  private long flags;
}
