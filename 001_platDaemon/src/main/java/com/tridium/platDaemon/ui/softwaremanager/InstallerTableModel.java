/*
 * Builds the Software Manager's table rows: one row per part name, merging the part installed on
 * the target platform with the newest accepted local module installable of that name. init stores
 * a base scenario, rebuild solves it and reload builds the name-sorted rows. updateRows then gives
 * each row its installable, forward and reverse dependencies and status, and filterRows picks the
 * rows the table shows. allRows holds every row and rows holds only the shown ones; row indexes
 * passed to the accessors refer to the shown rows. setScenario lets callers show another solved
 * scenario without re-reading anything.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BPartInstallStatus;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.InstallScenario;
import com.tridium.install.PartSpec;
import com.tridium.install.SolutionParameters;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Array;

/**
 * InstallerTableModel holds the rows of the Software Manager: one per
 * module, the target platform's against the local installables (the newest
 * of each module in the local software folder). An
 * install scenario says what a commit would do to each row; the filter
 * says which rows are shown.
 */
public class InstallerTableModel
  extends TableModel
{
  /**
   * init must run before any method that reads the scenario; until then the model shows zero rows,
   * because rows starts empty.
   */
  public InstallerTableModel()
  {
  }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /**
   * Loads the target platform of the session and the local installables,
   * with an empty scenario.
   */
  public void init(BDaemonSession session, DaemonSessionTaskListener listener)
    throws Exception
  {
    // The same listener goes to the remote platform and to the solution parameters; all other
    // scenario arguments are left null.
    init(new InstallScenario(BRemoteDaemonPlatform.make(session, listener), null, null, null, null, null, null,
      new SolutionParameters(listener, true, "softwareManager"), LocalInstallableRegistry.getInstance()));
  }

  /**
   * Loads the rows of the scenario's target against the local
   * installables; the scenario is the one Reset returns to.
   */
  public void init(InstallScenario baseScenario)
    throws Exception
  {
    // The selection is replaced only when the model is already attached to a table and that table
    // does not yet use an InstallerTableSelection.
    if (getTable() != null && !(getTable().getSelection() instanceof InstallerTableSelection))
      getTable().setSelection(new InstallerTableSelection(this));
    // Kept so that rebuild, reload and resetScenario can solve it again later.
    this.baseScenario = baseScenario;
    rebuild();
  }

  /** Reads the target's parts again, with the base scenario. */
  public void rebuild()
    throws Exception
  {
    // The target's module list is re-read before solving, so the solved scenario and the rows see
    // the target's current parts.
    baseScenario.getTargetPlatform().getModuleList().init();
    scenario = baseScenario.solve();
    reload();
  }

  /** Reads the local installables again and rebuilds the rows, keeping the scenario. */
  public void reload()
    throws Exception
  {
    // Built from the base scenario, not the current one, so an upgrade of out-of-date modules does
    // not depend on changes the user has shown.
    oodScenario = InstallScenario.upgradeOutOfDate(baseScenario, LocalInstallableRegistry.getInstance());
    BDaemonPlatform target = scenario.getTargetPlatform();
    // Keyed by part name, so an installed part and a local installable of the same name share one
    // row, and rows come out sorted by name.
    TreeMap rows = new TreeMap();
    BModuleInstallable[] modules = target.getModuleList().getModules().getChildren(BModuleInstallable.class);
    for (int i = 0; i < modules.length; i++)
    {
      row(rows, modules[i].getModulePart().getPartName()).setCurrentPart(modules[i].getModulePart());
    }
    latest = new TreeMap();
    BInstallable[] local = LocalInstallableRegistry.getInstance().getInstallables();
    for (int i = 0; i < local.length; i++)
    {
      BPart part = local[i].getPart();
      // Non-module installables, and any the solution parameters reject, get no row unless the
      // part is installed.
      if (!(part instanceof BModulePart) || !scenario.getSolutionParameters().acceptInstallable(local[i])) continue;
      BInstallable newest = (BInstallable)latest.get(part.getPartName());
      // Keeps the highest version per name. For versions 4.1, 4.3 and 4.2 in that order, 4.1 is
      // stored, 4.3 replaces it and 4.2 is ignored. An equal version keeps the first one seen.
      if (newest == null || newest.getVersion().compareTo(local[i].getVersion()) < 0)
      {
        latest.put(part.getPartName(), local[i]);
        // Each newer find overwrites the row's latest installable, so the row ends with the same
        // one as latest.
        row(rows, part.getPartName()).setLatestAvailableInstallable(local[i]);
      }
    }
    // Both collections are swapped in only after they are built. allRows follows the TreeMap's
    // name order.
    rowsByName = rows;
    allRows = new Array(InstallerTableRow.class);
    for (Iterator it = rows.values().iterator(); it.hasNext(); )
    {
      allRows.add(it.next());
    }
    updateRows();
  }

  /**
   * Returns the row for the name, creating and storing an empty one on the first request.
   */
  private InstallerTableRow row(Map rows, String name)
  {
    InstallerTableRow row = (InstallerTableRow)rows.get(name);
    if (row == null)
    {
      rows.put(name, row = new InstallerTableRow(this));
    }
    return row;
  }

////////////////////////////////////////////////////////////////
// Scenario
////////////////////////////////////////////////////////////////

  public InstallScenario getScenario()
  {
    return scenario;
  }

  /** Shows what the scenario does to each row. */
  public void setScenario(InstallScenario scenario)
  {
    this.scenario = scenario;
    updateRows();
  }

  /** Returns to the base scenario: no changes. */
  public void resetScenario()
  {
    try
    {
      // Solving again discards any scenario shown through setScenario.
      setScenario(baseScenario.solve());
    }
    catch (RuntimeException e)
    {
      // Unchecked exceptions pass through unchanged. Checked ones from solve are wrapped in a
      // BajaRuntimeException, because this method declares none.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Gives each row the installable the scenario installs for its part (or
   * the newest one), its dependencies and its install status, then
   * filters the rows.
   */
  private void updateRows()
  {
    BInstallable[] toInstall = scenario.getToInstall();
    for (Iterator it = rowsByName.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry)it.next();
      // Defaults to the newest local installable. If several entries of toInstall carry the same
      // part name, the last one wins.
      BInstallable installable = (BInstallable)latest.get(e.getKey());
      for (int i = 0; i < toInstall.length; i++)
      {
        if (toInstall[i].getPart() != null && toInstall[i].getPart().getPartName().equals(e.getKey()))
        {
          installable = toInstall[i];
        }
      }
      ((InstallerTableRow)e.getValue()).setInstallable(installable);
      ((InstallerTableRow)e.getValue()).clearDeps();
    }
    for (int r = 0; r < allRows.size(); r++)
    {
      InstallerTableRow row = (InstallerTableRow)allRows.get(r);
      Array deps = new Array(BDependency.class);
      // The dependencies come from the row's installable if it has one. Otherwise an installed
      // module supplies its own, and any other row gets none.
      BDependency[] d = row.getInstallable() != null ? row.getInstallable().getAllDependencies()
        : row.isModule() ? ((BModulePart)row.getCurrentPart()).getAllDependencies() : new BDependency[0];
      for (int i = 0; i < d.length; i++)
      {
        deps.add(d[i]);
        // A dependency on a name with no row stays in the forward list but gets no reverse link.
        InstallerTableRow depRow = (InstallerTableRow)rowsByName.get(d[i].getPartName());
        if (depRow != null) depRow.addReverseDep(row, d[i]);
      }
      row.setForwardDeps(deps);
      // Runs after the row's forward dependencies are set. Reverse dependencies for rows later in
      // the order are still being added at this point.
      row.updateRow();
    }
    filterRows();
  }

////////////////////////////////////////////////////////////////
// Filter
////////////////////////////////////////////////////////////////

  public BInstallerTableRowFilter getFilter()
  {
    return filter;
  }

  public void setFilter(BInstallerTableRowFilter filter)
  {
    this.filter = filter;
    // The shown rows change at once under the new filter; a null filter shows every row.
    if (allRows != null) filterRows();
  }

  private void filterRows()
  {
    rows = new Array(InstallerTableRow.class);
    for (int r = 0; r < allRows.size(); r++)
    {
      // A fresh array is built each time, so indexes from before a filter change no longer apply.
      if (filter == null || filter.accept(allRows.get(r))) rows.add(allRows.get(r));
    }
    updateTable();
  }

////////////////////////////////////////////////////////////////
// Target
////////////////////////////////////////////////////////////////

  /** The module content the target keeps after a commit. */
  public BModuleContent getTargetModuleContent()
  {
    // Prefers the module content the solved scenario would leave; without one, the target's
    // present content is used.
    if (scenario.getNewModuleContent() != null) return scenario.getNewModuleContent();
    return scenario.getTargetPlatform().getModuleContent();
  }

  /** Whether modules lose their line numbers on the target: never here. */
  public boolean getTargetStripLineNumbers()
  {
    return false;
  }

  /** How much more room the target needs after a commit (bytes; negative when it frees room). */
  public long getSizeDeltaOnCommit()
  {
    // Sums over every row, including those the filter hides, so the total does not depend on what
    // is shown.
    long delta = 0;
    for (int r = 0; r < allRows.size(); r++)
    {
      delta += ((InstallerTableRow)allRows.get(r)).getSizeDeltaOnCommit();
    }
    return delta;
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColumnCount()
  {
    // Matches the five names in COLUMNS. getColumnName and getValueAt map a column index to the
    // same position.
    return 5;
  }

  public String getColumnName(int col)
  {
    return BDaemonSessionView.lexicon.getText("SoftwareManager.column." + COLUMNS[col]);
  }

  public Object getValueAt(int r, int col)
  {
    InstallerTableRow row = getRow(r);
    switch (col)
    {
      case 0: return row.getPartName();
      case 1: return row.getType();
      // A row with no installed part or no installable shows an empty string rather than a
      // version.
      case 2: return row.getCurrentVersion() == null ? "" : row.getCurrentVersion().toString();
      case 3: return getInstallableVersionAt(r) == null ? "" : getInstallableVersionAt(r).toString();
      // Column 4, and any index above it, shows the row's comment.
      default: return row.getComment();
    }
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  public InstallerTableRow getRow(int r)
  {
    return (InstallerTableRow)rows.get(r);
  }

  /** The shown row of the part, or -1. */
  public int indexOf(PartSpec spec)
  {
    // Searches only the shown rows and skips rows without a part, so a part hidden by the filter
    // gives -1.
    for (int r = 0; r < rows.size(); r++)
    {
      BPart part = getRow(r).getPart();
      if (part != null && part.getPartSpec().equals(spec)) return r;
    }
    return -1;
  }

  public String getNameAt(int r) { return getRow(r).getPartName(); }

  public String getTypeAt(int r) { return getRow(r).getType(); }

  public boolean isModule(int r) { return getRow(r).isModule(); }

  public int getStatusAt(int r) { return getRow(r).getStatus(); }

  public BPartInstallStatus getInstallStatusAt(int r) { return getRow(r).getInstallStatus(); }

  public BPart getCurrentPartAt(int r) { return getRow(r).getCurrentPart(); }

  public BInstallable getInstallableAt(int r) { return getRow(r).getInstallable(); }

  public BPart getInstallablePartAt(int r) { return getRow(r).getInstallablePart(); }

  public BVersion getInstallableVersionAt(int r)
  {
    return getRow(r).getInstallable() == null ? null : getRow(r).getInstallable().getVersion();
  }

  public Array getForwardDependenciesAt(int r) { return getRow(r).getForwardDeps(); }

  public Array getDependentPartsAt(int r) { return getRow(r).getDependentParts(); }

  /** The rows that depend on the row's part. */
  public Array getReverseDependenciesAt(int r)
  {
    // The dependent rows come in the key order of the row's reverse-dependency map.
    Array dependents = new Array(InstallerTableRow.class);
    for (Iterator it = getRow(r).getReverseDeps().keySet().iterator(); it.hasNext(); )
    {
      dependents.add(it.next());
    }
    return dependents;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String[] COLUMNS = { "name", "type", "installedVersion", "availableVersion", "status" };

  /**
   * Package visible, unlike baseScenario; it holds the scenario last solved or set, whose effect
   * the rows show.
   */
  InstallScenario scenario;
  /**
   * The out-of-date upgrade scenario that reload recomputes from the base scenario.
   */
  InstallScenario oodScenario;
  private InstallScenario baseScenario;
  private BInstallerTableRowFilter filter;
  /**
   * Every row keyed by part name; updateRows uses it to find the row a dependency names.
   */
  private Map rowsByName = new TreeMap();
  /**
   * The newest accepted local module installable for each part name.
   */
  private Map latest = new TreeMap();
  private Array allRows = new Array(InstallerTableRow.class);
  private Array rows = new Array(InstallerTableRow.class);
}
