/*
 * Stand-in for Niagara's SolutionParameters: how a scenario is solved: the
 * part types it may install (solvers: modules; for commissioning also the
 * runtime, which distributions bring), whether only the newest installable
 * of a part is a candidate, the filters the installables must pass, and the
 * further candidates a subclass offers for a dependency.
 */
package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BNrePart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.sys.Type;

public class SolutionParameters
  implements InstallableFilter
{
  public SolutionParameters() { this(null, true, "default"); }

  public SolutionParameters(DaemonSessionTaskListener listener, boolean latestOnly, String name)
  {
    this.listener = listener;
    this.latestOnly = latestOnly;
    this.name = name;
    solvers.add(BModulePart.TYPE);
    if ("commissioning".equals(name)) solvers.add(BNrePart.TYPE);
  }

  public void addFilter(InstallableFilter filter) { if (filter != null) filters.add(filter); }

  /** Whether every filter accepts the installable. */
  public boolean acceptInstallable(BInstallable installable)
  {
    for (InstallableFilter f : filters) if (!f.acceptInstallable(installable)) return false;
    return true;
  }

  /** Candidates beyond the local installables that meet the dependency: none here. */
  public InstallableCandidates getAdditionalCandidates(InstallScenario scenario, BDependency dependency) throws Exception
  {
    return new InstallableCandidates();
  }

  public SolutionParameters newCopy()
  {
    SolutionParameters copy = new SolutionParameters(listener, latestOnly, name);
    copy.filters.addAll(filters);
    return copy;
  }

  protected DaemonSessionTaskListener listener;
  public boolean latestOnly;
  public final Set<Type> solvers = new HashSet<>();
  private final String name;
  private final List<InstallableFilter> filters = new ArrayList<>();
}
