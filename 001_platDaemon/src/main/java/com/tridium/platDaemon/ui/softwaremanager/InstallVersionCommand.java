package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.InstallScenario;
import com.tridium.install.SolutionParameters;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.commissioningwizard.CommissioningWizardModel;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.CommandUtil;

import java.util.TreeMap;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Install particular version.
 *
 */
public class InstallVersionCommand extends AsyncCommand {

  /**
   * The label shows the version of the chosen installable.
   */
  public InstallVersionCommand(InstallerTableModel tableModel, BInstallable installable)
  {
    super(tableModel.getTable(),
            lex.getText("SoftwareManager.status.install", new Object[] {installable.getVersion()}),
            null, null, null);
    this.tableModel = tableModel;
    this.installable = installable;
  }

  public void doInvokeAsync()
  {
    try {
      BWbShell shell = BWbShell.getWbShell(getOwner());
      try {
        boolean prompt = true;
        if (shell != null) { shell.enterBusy(); }

        // Create scenario to requist specific version instead of arch-specific latest version
        TreeMap installSet = new TreeMap();
        BInstallable[ ] gonners = tableModel.getScenario().getToInstall();
        for (int i = 0; i < gonners.length; i++)
          installSet.put(gonners[i].getPart().getPartSpec(), gonners[i]);

          // Put last so that this exact version replaces any to-install entry with the same part
          // spec.
          installSet.put(installable.getPart().getPartSpec(), installable);

          final BInstallable[ ] candidates = new BInstallable[installSet.size()];
          installSet.values().toArray(candidates);

          // Clearing latestOnly lets the solver accept a version other than the latest. The
          // current scenario is not passed these changed parameters.
          SolutionParameters params = tableModel.getScenario().getSolutionParameters().newCopy();
          params.latestOnly = false;
          final InstallScenario newScenario = InstallScenario.solve(
                  tableModel.getScenario().getTargetPlatform(),
                  tableModel.getScenario().getModulesToUninstall(),
                  null, //an array of cstrained requests could be passed here instead
                  candidates,
                  params,
                  LocalInstallableRegistry.getInstance()
                );

          // verify that there are no broken dependencies
          if (newScenario.getExcludedInstallables().length > 0)
          {
            // Excluded installables or unmet dependencies leave the current scenario untouched.
            if (prompt)
              BDialog.error(getOwner(), lex.getText("InstallCommand.excluded.title"),
                lex.getText("InstallCommand.excluded.message"));
          }
          else if (newScenario.getUnmeetableDependencies().length > 0)
          {
            final UnmeetableDependency[ ] deps = newScenario.getUnmeetableDependencies();
            boolean mustCommission = false;
            for (int i = 0; i < deps.length; i++)
            {
              if (deps[i].isUnsolvable)
              {
                mustCommission = true;
                break;
              }
            }
            if (mustCommission)
            {
              if (prompt)
              {
                if (BDialog.YES == BDialog.confirm(
                  getOwner(),
                    lex.getText("InstallCommand.mustCommission.title"),
                    lex.getText("InstallCommand.mustCommission.prompt"),
                    BDialog.YES | BDialog.NO))
                {
                // The wizard uses the daemon session of the current scenario; the new scenario is
                // not applied.
                BWizard.open(getOwner(), new CommissioningWizardModel(getOwner(),tableModel.getScenario().getTargetPlatform().getDaemonSession(), true));
                }
              }
              else
              {
                // set prams to latest before setting scenario so future selection will be latest
                newScenario.getSolutionParameters().latestOnly = true;
                tableModel.setScenario(newScenario); //set the new scenario
                return;  // Don't dup call.
              }
            }
            else if (prompt)
            { // Broken Deps Dialog
              BDialog.error(
                getOwner(),
                  lex.getText("InstallCommand.unmet.title"),
                InstallCommand.makeUnmetDialog(newScenario));
            }
          }
          else if (prompt) //if no problems, inform the user about installables that will be included on their behalf:
          {
            BWidget alsoInstallDialog = InstallCommand.makeAlsoInstallDialog(installSet, newScenario);
            // A null dialog means nothing extra is required, so the scenario is applied directly;
            // Cancel keeps the current one.
            if (alsoInstallDialog == null ||
                BDialog.OK == BDialog.confirm(
                  getOwner(), lex.getText("InstallCommand.alsoInstall.title"),
                          alsoInstallDialog,
                          BDialog.OK | BDialog.CANCEL)
                  )
            {
              // set prams to latest before setting scenario so future selection will be latest
              newScenario.getSolutionParameters().latestOnly = true;
              tableModel.setScenario(newScenario); //set the new scenario
            }
          }
          else
          {
            // set prams to latest before setting scenario so future selection will be latest
            newScenario.getSolutionParameters().latestOnly = true;
            tableModel.setScenario(newScenario); //set the new scenario
          }
      }
      finally
      {
        if (shell != null) { shell.exitBusy(); }
      }//finally()
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
    }//doInvokeAsync()


  public static Lexicon lex = Lexicon.make("platDaemon");

  protected InstallerTableModel tableModel;
  protected BInstallable installable;

}
