/*
 * Wizard page that looks for a core install among local distributions. enter first waits for the
 * session's pending tasks, then walks the configuration distributions matching the platform's file
 * name, skipping any the model rejects. For each one it solves an InstallScenario that combines
 * the modules chosen earlier, that distribution, the modules to uninstall and the optional time
 * zone, module content and solution parameters. It then shows a summary, the unmet dependencies or
 * a no-distributions notice and sets its mode. exit stores the chosen scenario, possibly null, in
 * the model.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

/**
 * DistStep chooses the core software: the host model's configuration
 * distribution (newest first, as the licence allows) installed with the
 * modules chosen, with the runtime distributions they need. The first
 * that leaves nothing unmet is taken, else the one that leaves least unmet.
 * Without one that the host can take, Next stays disabled when the step is
 * required.
 */
public class DistStep
  extends CommissioningWizardStep
{
  public DistStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
  }

  public String getStepName() { return "dist"; }

  public String getSectionName() { return "dist"; }

  public int getMode() { return mode; }

  public boolean isSkipped() { return wizardModel.skipDistInstall; }

  public void enter()
  {
    // Blocks until the session task handler has finished its tasks before any scenario is solved.
    wizardModel.sessionTaskHandler.waitAllTasks();
    // Reset so that re-entering the page does not keep a scenario from an earlier visit.
    solution = null;
    try
    {
      BInstallable[] modules = wizardModel.moduleScenario.getToInstall();
      LocalInstallableRegistry.InstallableCursor dists = LocalInstallableRegistry.getInstance().getInstallables(true,
        wizardModel.sessionTaskHandler, wizardModel.getPlatform().getConfigDistFileName());
      while (dists.next(BDistribution.class))
      {
        if (!wizardModel.acceptInstallable(dists.get())) continue;
        // A fresh array on each pass holds the chosen modules with this distribution in the last
        // slot, so 3 modules give an array of 4.
        BInstallable[] installables = new BInstallable[modules.length + 1];
        System.arraycopy(modules, 0, installables, 0, modules.length);
        installables[modules.length] = dists.get();
        // The local time zone is passed only when syncLocalTime is set, and module content only
        // when moduleContentChanged is set; otherwise null.
        InstallScenario tryScenario = new InstallScenario(wizardModel.getPlatform(), wizardModel.moduleScenario.getModulesToUninstall(),
          null, installables, wizardModel.syncLocalTime ? BTimeZone.getLocal() : null, null,
          wizardModel.moduleContentChanged ? wizardModel.moduleContent : null,
          wizardModel.solutionParms, LocalInstallableRegistry.getInstance()).solve();
        // A scenario that can commit is taken at once and ends the search.
        if (tryScenario.canCommit())
        {
          solution = tryScenario;
          break;
        }
        // A fallback must exclude no installables, and replaces an earlier one only with strictly
        // fewer unmet dependencies. For example, 2 unmet beats 3, but a later tie keeps the
        // earlier scenario.
        if (tryScenario.getExcludedInstallables().length == 0 &&
            (solution == null || tryScenario.getUnmeetableDependencies().length < solution.getUnmeetableDependencies().length))
        {
          solution = tryScenario;
        }
      }
      if (solution == null)
      {
        setContent(getNoDistsContent());
        setMode(wizardModel.requireDistStep ? 1 : 3);
      }
      else if (!solution.canCommit())
      {
        // A best-effort scenario that still cannot commit lists its unmet dependencies and uses
        // mode 1.
        setContent(getUnmetDependenciesContent());
        setMode(1);
      }
      else
      {
        setContent(getSummaryContent());
        setMode(3);
      }
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through unchanged; checked ones from the registry or the solver
      // are wrapped, since enter declares none.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public boolean exit(int direction)
  {
    // Stores whatever enter chose: null when no candidate qualified, or a scenario that may be
    // unable to commit.
    wizardModel.distSolution = solution;
    return true;
  }

  private BWidget getSummaryContent()
  {
    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("CommissioningWizard.dist.summary.head"));
    pane.add(new BBox(0, 3));
    pane.indent();
    BInstallable[] toInstall = solution.getToInstall();
    for (int i = 0; i < toInstall.length; i++)
    {
      // Lists only the distributions in the solution; the modules installed with them are left
      // out.
      if (toInstall[i] instanceof BDistribution) pane.add(new BLabel(BImage.make(toInstall[i].getIcon()), toInstall[i].toString()));
    }
    pane.unindent();
    return pane;
  }

  private BWidget getNoDistsContent()
  {
    BIndentPane pane = new BIndentPane();
    // The suffix selects the required or optional explanation key, following requireDistStep.
    String suffix = wizardModel.requireDistStep ? "required" : "optional";
    pane.add(new BLabel(BImage.make(WARN_ICON), lex.getText("CommissioningWizard.dist.noDists.head",
      new Object[] { wizardModel.daemonSession.getHostProperties().getModel() })));
    pane.add(new BBox(0, 3));
    pane.add(lex.getText("CommissioningWizard.dist.noDists." + suffix));
    return pane;
  }

  private BWidget getUnmetDependenciesContent()
  {
    BIndentPane pane = new BIndentPane();
    pane.add(new BLabel(BImage.make(WARN_ICON), lex.getText("CommissioningWizard.dist.unmetDeps.head")));
    pane.indent();
    UnmeetableDependency[] unmet = solution.getUnmeetableDependencies();
    for (int i = 0; i < unmet.length; i++)
    {
      // Each unmet dependency gets its own icon and its text with no context.
      pane.add(new BLabel(unmet[i].getIcon(), unmet[i].toString(null)));
    }
    pane.unindent();
    return pane;
  }

  /** Tells the wizard of a mode change when the step shows. */
  private void setMode(int newMode)
  {
    mode = newMode;
    if (wizardModel.getCurrentStep() == this) wizardModel.update(mode);
  }

  private static final BIcon WARN_ICON = BIcon.std("warning.png");

  /**
   * Starts at 3 and is reset by each enter through setMode; getMode reports it.
   */
  private int mode = 3;
  private InstallScenario solution;
}
