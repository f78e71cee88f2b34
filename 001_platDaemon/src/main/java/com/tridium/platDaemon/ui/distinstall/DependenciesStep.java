/*
 * Builds the dependency step of the install wizard. The constructor works out the module content
 * and platform dependencies the distribution needs, solves an install scenario against the local
 * installable registry, and sets this step's mode and the wizard's finish state. When the scenario
 * cannot commit, it shows the excluded installables or the unmeetable dependencies. Otherwise it
 * stores the scenario on the wizard, skips itself when only the distribution is installed, and
 * chains StopAppsStep and TcpIpStep according to the scenario's processing flags. getMode reports
 * finish when every following step is skipped.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.DependencyUtil;
import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.BTextOutputPane;
import com.tridium.ui.theme.Theme;

import java.util.Comparator;
import java.util.Iterator;

import javax.baja.gx.BImage;
import javax.baja.nre.util.Array;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.xml.XElem;

/**
 * DependenciesStep determines which of the dependencies of the
 * BDistribution are already installed as well as any new dependencies
 * and their dependencies, etc.
 *
 */
public class DependenciesStep extends DistInstallWizardStep
{

  public DependenciesStep(DistInstallWizardModel wizard)
  {
    super(wizard);

    // put up a dialog so user knows what is happening
    BDialog dialog = new BDialog(wizard.getOwner(), getLexicon().getText("DependenciesStep.analyzing.title"), false,
                                 new BBorderPane(
                                    new BLabel(getLexicon().getText("DependenciesStep.analyzing.message"), BHalign.left),
                                    10, 10, 10, 10
                                 )
                                );

    BWidgetShell shell = wizard.getOwner().getShell();

    try
    {
      // mode starts at 0, so an early return or an exception leaves the step unable to advance.
      mode = 0;

      if (shell != null) shell.enterBusy();

      dialog.setBoundsCenteredOnOwner();
      // The progress dialog is opened before the analysis and closed in finally, whether the
      // analysis succeeds, returns early or throws.
      dialog.open();

      // Calculate the dependencies that need to be installed.
      BDistribution dist = this.getWizardModel().getDistribution();
      BDaemonPlatform platform = wizard.getPlatform();

      BModuleContent newContent;
      // Uses the distribution's new module content when it updates module content, and otherwise
      // the platform's current content; this feeds the platform dependency calculation.
      if (dist.getUpdateModuleContent())
      {
        newContent = dist.getNewModuleContent();
      }
      else
      {
        newContent = platform.getModuleContent();
      }

      BDependency[] requiredPlatformDeps;
      if (dist.getIsStandalone()) // if standalone, omit dependencies.
      {
         requiredPlatformDeps = new BDependency[0];
      }
      else
      {
        // calculate required dependencies
        XElem updatedPlatformBog = dist.getUpdatedPlatformBog(platform);
        if (updatedPlatformBog == null) // Not updating the platform. Use the current platform bog.
          requiredPlatformDeps = DependencyUtil.getPlatformDependencies(platform, newContent);
        else // Use the new bog from the BDistribution to determine its dependencies.
          requiredPlatformDeps = DependencyUtil.getBogModuleDeps(updatedPlatformBog);
      }

      // Solve the unsolved dependencies
      InstallScenario scenario = InstallScenario.solve(platform,
                                                       wizard.getTaskHandler(),
                                                       null,
                                                       requiredPlatformDeps,
                                                       new BInstallable[] { wizard.getDistribution() },
                                                       LocalInstallableRegistry.getInstance());

      // A scenario that cannot commit lists excluded installables if there are any, and otherwise
      // lists unmeetable dependencies. In both cases finish stays disabled.
      if (!scenario.canCommit())
      {
        if (scenario.getExcludedInstallables().length > 0)
        {
          formatExcluded(scenario);
          mode = 0;
          wizard.setCanFinish(false);
          return;
        }

        formatUnavailable(scenario);
        mode = 0;
        wizard.setCanFinish(false);
        return;
      }

      // Only a committable scenario is stored on the wizard. mode becomes FINISH here and is
      // raised to NEXT below when extra steps are chained.
      wizard.setRequiredScenario(scenario);
      mode = WizardModel.FINISH;
      wizard.setCanFinish(true);

      // Normal case - the distribution is the only thing to install,
      // so this step has nothing to show and is skipped.
      if (scenario.getToInstall().length == 1)
      {
        skipped = true;
      }
      else
      {
        formatRequiredSoftware(scenario);
      }

      /* Are we going to need a "STOP_APPS" action */
      long scenarioFlags = scenario.getProcessingFlags();
      // lastStep tracks the tail of the chain, so the TCP/IP step follows StopAppsStep when both
      // are added and follows this step directly otherwise.
      DistInstallWizardStep lastStep = this;
      // Any of the three lowest flag bits adds StopAppsStep, and whether bit 1 is set is passed to
      // it. For example, flags 2 add the step with false, and flags 5 add it with true.
      if ((scenarioFlags & 1L) > 0 ||
          (scenarioFlags & 2L) > 0 ||
          (scenarioFlags & 4L) > 0)
      {
        // Yes, add a step to stop services.
        StopAppsStep stopStep
              = new StopAppsStep(wizard, ((scenarioFlags & 1L) > 0));
        lastStep.setNextStep(stopStep);
        stopStep.setPriorStep(lastStep);
        lastStep = stopStep;
        mode = WizardModel.NEXT;
      }


      // Bit 0x80000 adds TcpIpStep only when the distribution carries TCP/IP changes that are not
      // read-only. When the step is added, the wizard's TCP/IP update flag is set to false.
      if ((scenarioFlags & 0x80000L) > 0)
      {
        BTcpIpHostSettings changes = wizard.getDistribution().getTcpIpChanges();
        if (changes != null && !changes.getIsReadonly())
        {
          // append a step for the TCP/IP changes after the last added step
          TcpIpStep step = new TcpIpStep(wizard);
          wizard.setUpdateTcpIp(false);
          lastStep.setNextStep(step);
          step.setPriorStep(lastStep);
          mode = WizardModel.NEXT;
        }
      }
    }
    catch (Throwable t)
    {
      // Any failure replaces the step's content with a text pane of the throwable and leaves mode
      // at 0, so the wizard cannot proceed.
      BTextOutputPane p = new BTextOutputPane(t);
      this.setContent(p); // Diagnostic screen.
      mode = 0;
    }
    finally
    {
      if (shell != null) shell.exitBusy();
      dialog.close();
    }


  }

  /** identifies this step */
  public String getStepName()
    { return "DependenciesStep"; }

  /** skip this step if skipped flag is true */
  public boolean isSkipped()
    { return skipped; }


////////////////////////////////////////////////////////////////
// BWizardStep Implementation
////////////////////////////////////////////////////////////////

  public void enter()
    {}

  public boolean exit()
    { return true; }

  public int getMode()
    {
      // In NEXT mode, walks past following steps that report themselves skipped. If none remain,
      // it returns FINISH instead; for example, a chained TcpIpStep that is skipped turns this
      // step into the final one.
      if (mode == WizardModel.NEXT)
      {
        // next step may want to skip, check this step
        DistInstallWizardStep next = this.getNextStep();
        while (next != null)
        {
          if (next.isSkipped())
            next = next.getNextStep();
          else break;
        }

        if (next == null)
          return WizardModel.FINISH;
      }

      return mode;
    }

  ////////////////////////////////////////////////////////////////
  // Private Methods
  ////////////////////////////////////////////////////////////////

  private void formatExcluded(InstallScenario scenario)
  {
    // Lists each excluded installable with its icon under a lexicon header, inside a scroll pane
    // that becomes this step's content.
    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("DependenciesStep.excludedHeader"));
    pane.indent();

    BInstallable[] excluded = scenario.getExcludedInstallables();
    for (int i = 0; i < excluded.length; i++)
      pane.add(new BLabel(BImage.make(excluded[i].getIcon()), excluded[i].toString(null)));

    pane.unindent();

    BScrollPane sp = new BScrollPane(new BBorderPane(pane, 3, 3, 3, 3));
    sp.setBorderPolicy(BScrollBarPolicy.asNeeded);
    sp.setViewportBackground(Theme.scrollPane().getControlBackground());

    this.setContent(sp);
  }

  private void formatUnavailable(InstallScenario scenario)
  {
    // Each unmeetable dependency is shown with its own icon and text, between a header line and a
    // footer line.
    UnmeetableDependency[] problems = scenario.getUnmeetableDependencies();

    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("DependenciesStep.unavailableHeader"));
    pane.indent();

    for (int i = 0; i < problems.length; i++)
    {
      if (problems[i].isUnsolvable)
      {
        pane.add(new BLabel(problems[i].getIcon(), problems[i].toString(null)));
      }
      else
      {
        pane.add(new BLabel(problems[i].getIcon(), problems[i].toString(null)));
      }
    }

    pane.unindent();
    pane.add(getLexiconText("DependenciesStep.unavailableFooter"));

    BScrollPane sp = new BScrollPane(new BBorderPane(pane, 3, 3, 3, 3));
    sp.setBorderPolicy(BScrollBarPolicy.asNeeded);
    sp.setViewportBackground(Theme.scrollPane().getControlBackground());

    this.setContent(sp);
  }

  private void formatRequiredSoftware(InstallScenario scenario)
  {
    // Sorts the scenario's installables by installable name and lists every one except the
    // distribution being installed.
    Array requiredSW = new Array(scenario.getToInstall()).sort(new InstallableNameComparator());

    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("DependenciesStep.requiredHeader"));
    pane.indent();

    Iterator i = requiredSW.iterator();
    while (i.hasNext())
    {
      BInstallable install = (BInstallable)i.next();
      // This is a reference comparison, so the distribution is left out only if the scenario
      // returns that same object.
      if (install != this.getWizardModel().getDistribution())
        pane.add(new BLabel(BImage.make(install.getIcon()), install.toString(null)));
    }

    pane.unindent();

    BScrollPane sp = new BScrollPane(new BBorderPane(pane, 3, 3, 3, 3));
    sp.setBorderPolicy(BScrollBarPolicy.asNeeded);
    sp.setViewportBackground(Theme.scrollPane().getControlBackground());

    this.setContent(sp);
  }

////////////////////////////////////////////////////////////////
// InstallableNameComparator Class
////////////////////////////////////////////////////////////////

  private static class InstallableNameComparator implements Comparator
  {
    public int compare(Object a, Object b)
    {
      BInstallable iA = (BInstallable)a;
      BInstallable iB = (BInstallable)b;

      // Orders names with String.compareTo, so sorting is case-sensitive; for example, "Zeta"
      // sorts before "alpha".
      return iA.getInstallableName().compareTo(iB.getInstallableName());
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  // wizard step mode: 0 = error, 2 = continue, 4 = finish
  private int mode = 0;
  /**
   * Set only when the scenario installs exactly one installable. isSkipped reports it to the
   * wizard and to the getMode walk of earlier steps.
   */
  private boolean skipped = false;

}
