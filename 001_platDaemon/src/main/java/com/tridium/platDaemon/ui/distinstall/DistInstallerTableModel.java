package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BDistributionFile;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platform.daemon.BDaemonSession;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.baja.platform.ICancelHint;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

/**
 * DistInstallerTableModel holds the distributions of the chosen folder, one
 * row each (a file that is not a distribution is left out), with the status
 * of each on the session's host: whether it is meant for this host, has its
 * dependencies met by the host or the local software, and whether the host
 * already has every part it brings (then it is reinstalled).
 */
public class DistInstallerTableModel
  extends TableModel
{
  /** The distribution is not meant for this host: it is excluded. */
  public static final int NOT_INSTALLABLE = 0;
  /** The distribution can be installed. */
  public static final int INSTALLABLE = 1;
  /** The host has every part the distribution brings: installing reinstalls it. */
  public static final int INSTALLED = 2;
  /** A dependency is met neither by the host nor by the local software. */
  public static final int UNMET_DEPENDENCIES = 3;

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /** Lists the folder's distributions against the session's host. */
  public void init(BDaemonSession session, BDirectory dir, BWidget owner, ICancelHint hint)
    throws Exception
  {
    this.hint = hint;
    platform = BRemoteDaemonPlatform.make(session, new DaemonSessionTaskHandler(owner));
    setSourceDirectory(dir);
  }

  public void setSourceDirectory(BDirectory dir)
    throws Exception
  {
    this.dir = dir;
    reload();
  }

  /** Reads the folder and the host's modules again. */
  public void reload()
    throws Exception
  {
    platform.getModuleList().reset();
    List<Row> list = new ArrayList<>();
    BIFile[] files = dir == null ? new BIFile[0] : dir.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      if (hint.isCanceled()) throw new ICancelHint.CanceledException();
      if (!(files[i] instanceof BDistributionFile)) continue;
      BDistribution dist;
      try
      {
        dist = ((BDistributionFile)files[i]).makeDistribution(false);
      }
      catch (RuntimeException e)
      {
        continue;
      }
      list.add(new Row(files[i].getFileName(), dist));
    }
    rows = list;
    updateTable();
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  public int getStatus(int row) { return rows.get(row).status; }

  public boolean canInstall(int row) { return getStatus(row) != NOT_INSTALLABLE; }

  public BDistribution getDistribution(int row) { return rows.get(row).dist; }

  public UnmeetableDependency[] getUnmeetableDependencies(int row) { return rows.get(row).unmet; }

  private class Row
  {
    Row(String file, BDistribution dist)
      throws Exception
    {
      this.file = file;
      this.dist = dist;
      InstallScenario s = InstallScenario.solve(platform, null, null, null, new BInstallable[] { dist },
                                                LocalInstallableRegistry.getInstance());
      unmet = s.getUnmeetableDependencies();
      if (s.getExcludedInstallables().length > 0) status = NOT_INSTALLABLE;
      else if (unmet.length > 0) status = UNMET_DEPENDENCIES;
      else status = isInstalled(dist) ? INSTALLED : INSTALLABLE;
    }

    final String file;
    final BDistribution dist;
    final UnmeetableDependency[] unmet;
    final int status;
  }

  /** Whether the host has every part of the distribution, at the same version. */
  private boolean isInstalled(BDistribution dist)
  {
    BPart[] parts = dist.getParts().getChildren(BPart.class);
    for (int i = 0; i < parts.length; i++)
    {
      BPart installed = parts[i] instanceof BModulePart ? platform.getModuleList().get(parts[i].getPartName())
                        : (BPart)platform.getOtherParts().get(SlotPath.escape(parts[i].getPartName()));
      if (installed == null || !installed.getVersion().equals(parts[i].getVersion())) return false;
    }
    return parts.length > 0;
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  public int getRowCount() { return rows.size(); }

  public int getColumnCount() { return COLUMNS.length; }

  public String getColumnName(int col) { return lex.getText("DistInstaller.col." + COLUMNS[col]); }

  /** The file name, the version, the status (an Integer) and the description. */
  public Object getValueAt(int row, int col)
  {
    Row r = rows.get(row);
    switch (col)
    {
      case 0: return r.file;
      case 1: return r.dist.getVersion().toString();
      case 2: return Integer.valueOf(r.status);
      default: return r.dist.getDescription();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String[] COLUMNS = { "file", "version", "status", "description" };
  static final Lexicon lex = Lexicon.make("platDaemon");

  private BDaemonPlatform platform;
  private ICancelHint hint;
  private BDirectory dir;
  private List<Row> rows = new ArrayList<>();
}
