/*
 * Cancels the pending install actions for the selected rows of the installer table. It also
 * cancels further pending installs whose dependency on a cancelled part would no longer be met by
 * the target platform. cancelInstall records every dependency of the scenario's to-install set and
 * marks the selected part specs. cascadeDepCancels then walks their dependents recursively. If the
 * walk finds extra installs, a confirmation dialog lists them. On OK the scenario is solved again
 * without the cancelled installables and handed back to the table model. Subclasses reuse all of
 * this and only supply a different command lexicon key.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.DependencyMap;
import com.tridium.install.InstallScenario;
import com.tridium.install.PartSpec;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BPart;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.baja.sys.BajaRuntimeException;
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
/// CancelInstallCommand
////////////////////////////////////////////////////////////////

public class CancelInstallCommand
  extends AsyncCommand
{

  /**
   * Shared constructor that lets subclasses pick the lexicon key for the command text; all of them
   * read it from the platDaemon lexicon in lex.
   */
  protected CancelInstallCommand(BWidget owner, InstallerTableModel tableModel,
                                 String command)
  {
    // lex is static and set when the class loads, so it is already usable in this super call.
    super(owner, lex, command);
    this.tableModel = tableModel;
  }

  public CancelInstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    this(owner, tableModel, "SoftwareManager.command.cancelInstallSelected");
  }

  /**
   * rows are table row indexes. The whole operation runs with the workbench shell marked busy.
   * Runtime exceptions pass through unchanged and checked ones are wrapped in
   * BajaRuntimeException.
   */
  public static void cancelInstall(BWidget owner, InstallerTableModel tableModel, int[] rows)
  {
    BWbShell wbShell = BWbShell.getWbShell(owner);

    try
    {
      // wbShell is null when the owner is not inside a workbench shell; busy is then never
      // entered, and the finally block checks the same condition.
      if (wbShell != null) wbShell.enterBusy();

      InstallScenario scenario = tableModel.getScenario();

      BInstallable[] toInstall = scenario.getToInstall();

      // build a map of all dependencies of the installables in the to-install set
      DependencyMap deps = new DependencyMap();
      // Maps each part spec back to its installable, so dependent specs found in the cascade can
      // be turned into parts for recursion and into file names for the dialog.
      TreeMap installables = new TreeMap();

      for (int i = 0; i < toInstall.length; i++)
      {
        installables.put(toInstall[i].getPartSpec(), toInstall[i]);

        // Dependencies are keyed by the depending installable's spec, so getDependenciesOn can
        // later report which pending installs rely on a given part.
        BDependency[] installableDeps = toInstall[i].getAllDependencies();
        for (int j = 0; j < installableDeps.length; j++)
          deps.addDependency(toInstall[i].getPartSpec(), installableDeps[j]);
      }

      // cancel wipes out any pending action for targeted part and any dep chain

      // wiping out a an action may cause unmet deps that aren't currently shown
      // and should be deleted, so ask confirmation for these
      TreeSet toCancel = new TreeSet();
      TreeSet alsoCancel = new TreeSet();

      // run once to find all overtly selected rows
      for (int i = 0; i < rows.length; i++)
        toCancel.add(tableModel.getInstallableAt(rows[i]).getPartSpec());

      // Runs only after every selected spec is in toCancel, so the cascade skips dependents the
      // user already selected and they never show up as extra cancellations.
      for (int i = 0; i < rows.length; i++)
      {
        BPart candidate = tableModel.getInstallableAt(rows[i]).getPart();
        // An installable without a part is still cancelled but starts no cascade.
        if (candidate != null)
        {
          cascadeDepCancels(deps, candidate, tableModel.getScenario().getTargetPlatform(),
            toCancel, alsoCancel, installables);
        }
      }

      boolean goAhead = true;

      // The dialog appears only when the cascade found extra installs; choosing Cancel leaves the
      // current scenario untouched.
      if (alsoCancel.size() != 0)
      {
        // ask if user also wants to cancel the dependent installs
        goAhead = (BDialog.OK == BDialog.confirm(owner, lex.getText("CancelInstallCommand.alsoCancel.title"),
          makeAlsoCancelDetailsPane(alsoCancel, installables), BDialog.OK | BDialog.CANCEL));
      }

      if (goAhead)
      {
        // Sized on the assumption that each spec in toCancel matches exactly one entry of
        // toInstall; for example, 5 pending installs with 2 cancelled give 3 slots, filled in the
        // original order.
        BInstallable[] newtoInstall = new BInstallable[toInstall.length - toCancel.size()];
        int count = 0;
        for (int i = 0; i < toInstall.length; i++)
          if (!toCancel.contains(toInstall[i].getPartSpec()))
            newtoInstall[count++] = toInstall[i];

        // Solved again with the remaining installs and the existing uninstall list, so cancelling
        // installs never changes which modules are uninstalled.
        InstallScenario newScenario =
          InstallScenario.solve(tableModel.getScenario().getTargetPlatform(), null,
            tableModel.getScenario().getModulesToUninstall(), null, newtoInstall,
              LocalInstallableRegistry.getInstance());

        tableModel.setScenario(newScenario);
      }
    }
    catch(RuntimeException e)
    {
      // Rethrown as is so runtime exceptions are not wrapped a second time by the next catch.
      throw e;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    finally
    {
      if (wbShell != null) wbShell.exitBusy();
    }
  }

  /**
   * Acts on the table's current selection; any failure, including the wrapped ones from
   * cancelInstall, is reported through CommandUtil.error instead of escaping.
   */
  public void doInvokeAsync()
  {
    try
    {
      cancelInstall(getOwner(), tableModel, tableModel.getTable().getSelection().getRows());
    }
    catch(Throwable e)
    {
      CommandUtil.error(this, e);
    }
  }

  /**
   * For each pending install that depends on depender and is not yet in exclude, it checks whether
   * the target platform alone meets that dependency. If it does not, the spec is added to both
   * sets and the walk recurses into its part. Because exclude doubles as the visited set, each
   * spec is handled once and cycles end. Example: A is selected, B needs A at a version the
   * platform lacks, and C needs B; then B and C both land in include.
   */
  private static void cascadeDepCancels(DependencyMap deps, BPart depender, BDaemonPlatform p,
                                        Set exclude, Set include,
                                        Map installables)
  {
    if (depender == null) return;

    // null means no pending install depends on this part, which ends this branch.
    Map unsatisfiedDeps = deps.getDependenciesOn(depender);

    if (unsatisfiedDeps == null)
      return;

    for (Iterator i = unsatisfiedDeps.keySet().iterator(); i.hasNext(); )
    {
      PartSpec dependentSpec = (PartSpec) i.next();

      // TO-DO: consider uninstall case of performing remove when targ == UP_TO_DATE &&
      // deps still unmet but no pending action
      if (exclude.contains(dependentSpec))
        continue;

      BDependency dependencyTriggeringStatus = (BDependency) unsatisfiedDeps.get(dependentSpec);
      // A dependency already met by what is on the platform lets the dependent install stay.
      if (!p.meets(dependencyTriggeringStatus))
      {
        exclude.add(dependentSpec);
        include.add(dependentSpec);

        BInstallable dependent = (BInstallable)installables.get(dependentSpec);

        cascadeDepCancels(deps, dependent.getPart(), p, exclude, include, installables);
      }
    }
  }

  /**
   * Lists the file name of each extra installable under a heading, inside a scroll pane fixed at
   * 300 by 300.
   */
  private static BWidget makeAlsoCancelDetailsPane(Set include, Map installables)
  {
    BIndentPane modPane = new BIndentPane();
    modPane.add(LexiconText.make("platDaemon", "CancelInstallCommand.alsoCancel.heading"));
    modPane.indent();
    for (Iterator it = include.iterator(); it.hasNext(); )
    {
      modPane.add(((BInstallable)installables.get(it.next())).getInstallableFileName());
    }
    modPane.unindent();

    BScrollPane scrollPane = new BScrollPane(new BBorderPane(modPane, 5.0, 5.0, 5.0, 5.0));
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    BConstrainedPane scrollConstrainedPane = new BConstrainedPane(scrollPane);
    scrollConstrainedPane.setFixedSize(300.0, 300.0);

    return new BEdgePane(null, null, null, null, scrollConstrainedPane);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private InstallerTableModel tableModel;

  private static Lexicon lex = Lexicon.make("platDaemon");

}
