package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BDependency;
import com.tridium.install.DependencyUtil;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.softwaremanager.CancelInstallCommand;
import com.tridium.platDaemon.ui.softwaremanager.InstallCommand;
import com.tridium.platDaemon.ui.softwaremanager.InstallerTableModel;
import com.tridium.platDaemon.ui.softwaremanager.ResetCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.LabelUtil;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.xml.XParser;

/**
 * ModuleStep chooses the modules to install. It starts from the modules
 * the station to copy needs (those its config.bog names) and the upgrades
 * of the host's out of date modules; the table shows the host's modules
 * that have a local installable, and the user installs more, cancels some,
 * or resets to the start.
 */
public class ModuleStep
  extends CommissioningWizardStep
{
  public ModuleStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    tableModel.setFilter(new BModuleTypeFilter());
    BTable table = new BTable(tableModel);
    BButtonPane buttons = new BButtonPane();
    buttons.add(new InstallCommand(table, tableModel));
    buttons.add(new CancelInstallCommand(table, tableModel));
    buttons.add(new ResetCommand(table, tableModel));
    setContent(new BEdgePane(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.module.header")), buttons, null, null, table));
  }

  public String getStepName() { return "module"; }

  public String getSectionName() { return "module"; }

  public int getMode() { return 3; }

  /** Shows the modules; the starting scenario is made again when the station, licence or module content changed. */
  public void enter()
  {
    try
    {
      if (wizardModel.initialScenario == null || wizardModel.initialScenario.getNewModuleContent() != newModuleContent())
      {
        InstallScenario base = new InstallScenario(wizardModel.getPlatform(), null, stationModules(), null, null, null,
          newModuleContent(), wizardModel.solutionParms, LocalInstallableRegistry.getInstance());
        wizardModel.initialScenario = InstallScenario.upgradeOutOfDate(base, LocalInstallableRegistry.getInstance());
        wizardModel.moduleScenario = null;
      }
      tableModel.init(wizardModel.initialScenario);
      if (wizardModel.moduleScenario != null) tableModel.setScenario(wizardModel.moduleScenario);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Takes the modules chosen; Next needs every dependency met that the wizard can meet. */
  public boolean exit(int direction)
  {
    InstallScenario scenario = tableModel.getScenario();
    if (direction == 2 && scenario.getUnmeetableDependencies().length > unsolvable(scenario))
    {
      BDialog.error(wizardModel.getWizard(), lex.getText("InstallCommand.unmet.title"), InstallCommand.makeUnmetDialog(scenario));
      return false;
    }
    wizardModel.moduleScenario = scenario;
    wizardModel.moduleScenarioHasDists = false;
    BInstallable[] toInstall = scenario.getToInstall();
    for (int i = 0; i < toInstall.length; i++)
    {
      if (toInstall[i] instanceof BDistribution) wizardModel.moduleScenarioHasDists = true;
    }
    return true;
  }

  private static int unsolvable(InstallScenario scenario)
  {
    int n = 0;
    for (int i = 0; i < scenario.getUnmeetableDependencies().length; i++)
    {
      if (scenario.getUnmeetableDependencies()[i].isUnsolvable) n++;
    }
    return n;
  }

  private com.tridium.platform.daemon.BModuleContent newModuleContent()
  {
    return wizardModel.moduleContentChanged ? wizardModel.moduleContent : null;
  }

  /** The modules the station to copy names: its config.bog's module prefixes (m="b=baja"). */
  private BDependency[] stationModules()
    throws Exception
  {
    BIFile bog = wizardModel.stationDir == null ? null : (BIFile)wizardModel.stationDir.getNavChild("config.bog");
    if (bog == null) return new BDependency[0];
    try (InputStream in = bog.getInputStream())
    {
      return DependencyUtil.getBogModuleDeps(XParser.make(in).parse());
    }
  }

  private final InstallerTableModel tableModel = new InstallerTableModel();
}
