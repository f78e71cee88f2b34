/*
 * Cancels the pending uninstalls of the selected rows' modules. It copies the scenario's uninstall
 * list into a set and removes each selected module from it. It also removes, recursively, any
 * modules pending uninstall that the kept module's installable depends on. If that adds modules
 * beyond the selection, the user confirms them in a dialog listing their names. The scenario is
 * then solved again with the reduced uninstall list and the unchanged install list.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.platform.install.BVersionRelation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

////////////////////////////////////////////////////////////////
/// CancelUninstallCommand
////////////////////////////////////////////////////////////////

class CancelUninstallCommand
  extends AsyncCommand
{

  public CancelUninstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, lex, "SoftwareManager.command.cancelUninstallSelected");
    this.tableModel = tableModel;
  }

  /**
   * Works on the current table selection inside a busy workbench shell when one exists; every
   * Throwable is reported through CommandUtil.error rather than rethrown.
   */
  public void doInvokeAsync()
  {
    BWbShell wbShell = BWbShell.getWbShell(getOwner());

    try
    {
      if (wbShell != null) wbShell.enterBusy();

      int[] rowsToCancel = tableModel.getTable().getSelection().getRows();
      TreeSet alsoCancel = new TreeSet(); // names of further modules whose uninstall is cancelled
      // A TreeSet of names collapses duplicates, and after the cascade it holds exactly the
      // uninstalls that remain.
      TreeSet uninstallModules = new TreeSet(); // names of modules still to be uninstalled

      // convert uninstalls to Set
      InstallScenario scen = tableModel.getScenario();
      String[] uninstalls = scen.getModulesToUninstall();

      for (int i = 0; i < uninstalls.length; i++)
        uninstallModules.add(uninstalls[i]);

      for (int i = 0; i < rowsToCancel.length; i++)
      {
        // The cascade starts from the part currently in the row, as returned by getCurrentPartAt.
        BPart basePart = tableModel.getCurrentPartAt(rowsToCancel[i]);
        cascade(basePart, scen.getTargetPlatform(), uninstallModules, alsoCancel);
      }

      boolean goAhead = true;

      // Confirmation is asked only when the cascade kept modules beyond the selected ones;
      // declining leaves the scenario unchanged.
      if (alsoCancel.size() != 0)
      {
        // ask if user also wants to cancel the uninstall of the dependent modules
        goAhead = (BDialog.OK == BDialog.confirm(getOwner(), lex.getText("CancelUninstallCommand.alsoCancel.title"),
          makeAlsoCancelDetailsPane(alsoCancel), BDialog.OK | BDialog.CANCEL));
      }

      if (goAhead)
      {

        String[] newUninstalls = new String[uninstallModules.size()];
        uninstallModules.toArray(newUninstalls);

        // Only the uninstall list changes; the pending installs are passed on as they were.
        InstallScenario newScen =
          InstallScenario.solve(scen.getTargetPlatform(), null, newUninstalls,
            null, scen.getToInstall(), LocalInstallableRegistry.getInstance());

        tableModel.setScenario(newScen);
      }
    }
    catch(Throwable t)
    {
      CommandUtil.error(this, t);
    }
    finally
    {
      if (wbShell != null) wbShell.exitBusy();
    }
  }

  // removes the part from the uninstall set; every module in that set which the
  // part's installable depends on is added to the update set and handled the same way.
  // modules are keyed by part name.

  private void cascade(BPart master, BDaemonPlatform p, Set cancelUninst, Set update)
    throws Exception
  {
    // The name is removed before the dependencies are examined. The contains check below therefore
    // skips any module already kept, which keeps the recursion finite even with circular
    // dependencies.
    cancelUninst.remove(master.getPartName());

    // first, retrieve the installable
    BInstallable mod = LocalInstallableRegistry.getInstance().findInstallable(BDependency.forPart(master, BVersionRelation.exact), null);


    // Falls back to a lookup by module name alone only when no installable matches this exact
    // version.
    if (mod == null)
    {
      // otherwise look it up as a module
      mod = LocalInstallableRegistry.getInstance().findInstallable(BDependency.forModule(master.getPartName()), null);
    }

    // When neither lookup finds an installable, nothing further is kept for this part.
    if (mod != null)
    {
      BDependency[] deps = mod.getAllDependencies();
      for (int i = 0; i < deps.length; i++)
      {
       // Only module dependencies still pending uninstall matter. Example: selected A depends on
       // module B, which is set for uninstall, so B is kept, listed in update, and its own
       // dependencies are checked next.
       if (deps[i].getPartTypeSpec().equals(BModulePart.TYPE.getTypeSpec()) &&
          cancelUninst.contains(deps[i].getPartName()))
        {
          String downstreamMod = deps[i].getPartName();
          update.add(downstreamMod);

          // The dependency's part is taken from the target platform by name and type, so the
          // recursion looks up that installed module's installable.
          BPart part = p.getPart(downstreamMod, BModulePart.TYPE.getTypeSpec());

          cascade(part, p, cancelUninst, update);
        }
      }
    }
  }

  /**
   * Lists the names of the extra modules, in sorted order, inside a scroll pane fixed at 285 by
   * 160.
   */
  private BWidget makeAlsoCancelDetailsPane(Set also)
  {
    BIndentPane modPane = new BIndentPane();
    modPane.add(LexiconText.make("platDaemon", "CancelUninstallCommand.alsoCancel.heading"));
    modPane.indent();
    for (Iterator it = also.iterator(); it.hasNext(); )
    {
      modPane.add((String) it.next());
    }
    modPane.unindent();

    BScrollPane scrollPane = new BScrollPane(new BBorderPane(modPane, 5.0, 5.0, 5.0, 5.0));
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    BConstrainedPane scrollConstrainedPane = new BConstrainedPane(scrollPane);
    scrollConstrainedPane.setFixedSize(285.0, 160.0);

    return new BEdgePane(null, null, null, null, scrollConstrainedPane);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private InstallerTableModel tableModel;

  private static Lexicon lex = Lexicon.make("platDaemon");

}
