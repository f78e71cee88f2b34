package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.commissioningwizard.CommissioningWizardModel;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

/**
 * InstallCommand's doInvoke will examine its associated installer's table and see which records
 * are selected to be installed.  These selected records + any currently proposed installables
 * within the associated installer's current scenario
 * are re-solved, and the new scenario proposed.
 *
 */
public class InstallCommand extends AsyncCommand
{

  public InstallCommand(BWidget owner, InstallerTableModel tableModel, String label)
  {
    super(owner, lex, label);
    this.tableModel = tableModel;
  }

  public InstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    this(owner, tableModel, "SoftwareManager.command.installSelected");
  }

  /**
   * Re-solves the current scenario's to-install set plus the selected rows. The table model is
   * updated only on the success path, or without prompts when commissioning is required. The
   * returned scenario may not have been applied, and busy state is always released in finally.
   */
  public static InstallScenario install(BWidget owner, InstallerTableModel tableModel, int[ ] rows, boolean allowPrompts)
    throws Exception
  {
    BWbShell shell = BWbShell.getWbShell(owner);
    try {
      if (shell != null) { shell.enterBusy(); }


      //this command will cause the tableModel to push interesting methods of its new scenario out to its views


      //add the 'to be installed' installables from the current scenario to the map that will be
      //sent to the solver:
      TreeMap installSet = new TreeMap();
      // Entries are keyed by part spec, so for a duplicate spec the later put wins. Selected rows
      // go in after these and replace them.
      BInstallable[ ] gonners = tableModel.getScenario().getToInstall();
      for (int i = 0; i < gonners.length; i++)
        installSet.put(gonners[i].getPart().getPartSpec(), gonners[i]);

      //add the currently selected rows to the map:
      for (int i = 0; i < rows.length; i++)
      {
        BInstallable installable = tableModel.getInstallableAt(rows[i]);
        installSet.put(installable.getPart().getPartSpec(), installable);
      }

      //finally, solve for the new scenario
      final BInstallable[ ] candidates = new BInstallable[installSet.size()];
      installSet.values().toArray(candidates);

      // The uninstall list, target platform and solution parameters are carried over from the
      // current scenario.
      final InstallScenario newScenario = InstallScenario.solve(
              tableModel.getScenario().getTargetPlatform(),
              tableModel.getScenario().getModulesToUninstall(),
              null, //an array of cstrained requests could be passed here instead
              candidates,
              tableModel.getScenario().getSolutionParameters(),
              LocalInstallableRegistry.getInstance()
            );

      //look for failures and notify using tableModel:
      if (newScenario.getExcludedInstallables().length > 0)
      {
        if (allowPrompts)
          BDialog.error(owner, lex.getText("InstallCommand.excluded.title"),
            lex.getText("InstallCommand.excluded.message"));

        return newScenario; //THIS-EXIT
      }//if()

      if (newScenario.getUnmeetableDependencies().length > 0)
      {
        final UnmeetableDependency[ ] deps = newScenario.getUnmeetableDependencies();
        boolean mustCommission = false;
        for (int i = 0; i < deps.length; i++)
        {
          // A single unsolvable dependency is enough to require commissioning.
          if (deps[i].isUnsolvable)
          {
            mustCommission = true;
            break;
          }
        }
        if (mustCommission)
        { // Commission Dialog
          if (allowPrompts)
          {
            if (BDialog.YES == BDialog.confirm(
                    owner,
                    lex.getText("InstallCommand.mustCommission.title"),
                    lex.getText("InstallCommand.mustCommission.prompt"),
                    BDialog.YES | BDialog.NO))
            {

              BWizard.open(
                      owner, new CommissioningWizardModel(owner, tableModel.getScenario().getTargetPlatform().getDaemonSession(), true));
            }
            return newScenario; //THIS-EXIT
          }
          else
          { // No prompts, set scenario
            // Without prompts the scenario is applied despite unsolvable dependencies; with
            // prompts it is never applied here.
            tableModel.setScenario(newScenario); //set the new scenario
            return newScenario;
          }
        }
        else
        { // Just broken dependencies, prompt only
          if (allowPrompts)
          { // Broken Deps Dialog
            BDialog.error(
                    owner,
                    lex.getText("InstallCommand.unmet.title"),
                    InstallCommand.makeUnmetDialog(newScenario));
          }
          // Solvable but unmet dependencies leave the current scenario in place, whether or not
          // prompts are allowed.
          return newScenario; //THIS-EXIT
        }
      }
      else if (allowPrompts) //if no problems, inform the user about installables that will be included on their behalf:
      {
        BWidget alsoInstallDialog = makeAlsoInstallDialog(installSet, newScenario);
        // A null dialog means nothing extra was pulled in, so no confirmation is needed. Cancel
        // returns without applying the scenario.
        if ((alsoInstallDialog != null &&
                BDialog.OK != BDialog.confirm(
                        owner,
                        lex.getText("InstallCommand.alsoInstall.title"),
                        alsoInstallDialog,
                        BDialog.OK | BDialog.CANCEL)
                )) { return newScenario; }      //THIS-EXIT
      }

      //set the new scenario:
      tableModel.setScenario(newScenario);
      return newScenario;

    }
    finally
    {
      if (shell != null) { shell.exitBusy(); }
    }//try;finally()
  }//install;

  /**
   * Invoke asynchronously
   */
  public void doInvokeAsync()
  {
    try
    {
      //just leverage the preceding static utility:
      install(getOwner(), this.tableModel, tableModel.getTable().getSelection().getRows(), true);
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
  }

  /**
   * Lists installables in the new scenario whose part spec is not a key of installRequests, so the
   * keys must be part specs. Returns null when nothing extra would be installed.
   */
  public static BWidget makeAlsoInstallDialog(Map installRequests, InstallScenario newScenario)
  {


    //default BDialog confirm:
    BIndentPane alsoInstall = null;
    final BInstallable[ ] alsoGonners = newScenario.getToInstall();
    for (int i = 0; i < alsoGonners.length; i++)
    {
      if (!installRequests.containsKey(alsoGonners[i].getPart().getPartSpec()))
      {
        if (alsoInstall == null)
        {
          alsoInstall = new BIndentPane();
          alsoInstall.add(LexiconText.make("platDaemon", "InstallCommand.alsoInstall.toSatisfy"));
          alsoInstall.indent();
        }
        alsoInstall.add(alsoGonners[i].getInstallableFileName());
      }
    }
    if (alsoInstall == null) { return null; }//THIS-EXIT

    alsoInstall.unindent();

    BBorderPane bperiph = new BBorderPane(alsoInstall, 5, 5, 5, 5);
    BScrollPane scrollPane = new BScrollPane(bperiph);
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    BConstrainedPane confirm = new BConstrainedPane(scrollPane);
    confirm.setFixedSize(275, 300);
    return new BEdgePane(null, null, null, null, confirm);
  }//makeAlsoInstallDialog()

  /**
   * Lists only solvable unmet dependencies, since unsolvable ones lead to commissioning instead.
   * The heading is added even if no line follows.
   */
  public static BWidget makeUnmetDialog(final InstallScenario newScenario)
  {
    //default BDialog alert:
    BIndentPane unmetWarning = new BIndentPane();
    unmetWarning.add(LexiconText.make("platDaemon", "InstallCommand.unmet.heading"));
    final UnmeetableDependency[ ] deps = newScenario.getUnmeetableDependencies();
    unmetWarning.indent();
    for (int i = 0; i < deps.length; i++)
      if (!deps[i].isUnsolvable)
        unmetWarning.add(deps[i].toString(null));

    unmetWarning.unindent();
    BBorderPane bperiph = new BBorderPane(unmetWarning, 5, 5, 5, 5);
    BScrollPane scrollPane = new BScrollPane(bperiph);
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    BConstrainedPane alert = new BConstrainedPane(scrollPane);
    alert.setFixedSize(275, 160);
    return new BEdgePane(null, null, null, null, alert);
  }//makeUnmetDialog()

  private static Lexicon lex = Lexicon.make("platDaemon");
  private InstallerTableModel tableModel;
}
