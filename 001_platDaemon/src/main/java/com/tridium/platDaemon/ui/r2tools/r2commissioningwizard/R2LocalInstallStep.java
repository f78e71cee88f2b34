package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.r2tools.BR2PlatformTool;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;
import com.tridium.platform.ui.util.BToolTipTextField;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;

/**
 * R2LocalInstallStep chooses the local R2 installation that the station,
 * software, licence and lexicon steps take their files from: the R2
 * Platform Tool's option, kept when the wizard goes on. Next needs a
 * folder that is an R2 installation.
 */
public class R2LocalInstallStep
  extends R2CommissioningWizardStep
{
  public R2LocalInstallStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    BGridPane grid = new BGridPane(3);
    grid.setHalign(BHalign.left);
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("R2PlatformTool.installationChoiceLabel"), folder = new BToolTipTextField("", 40));
    grid.add(null, new BButton(new BR2PlatformTool.BrowseR2InstallationCommand(wizardModel.owner, folder)));
    setContent(grid);
  }

  public String getStepName() { return "selectLocal"; }

  public String getSectionName() { return "selectLocal"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipSelectLocalInstall; }

  public void enter()
  {
    folder.setText(BR2PlatformToolOptions.make().getLocalR2Installation());
  }

  public boolean checkNext()
  {
    if (BR2PlatformTool.verifyR2Path(folder.getText().trim())) return true;
    BDialog.error(wizardModel.getWizard(), lex.getText("R2PlatformTool.invalidInstallationChoice"));
    return false;
  }

  public boolean exit(int direction)
  {
    if (direction == 2)
    {
      BR2PlatformToolOptions options = BR2PlatformToolOptions.make();
      options.setLocalR2Installation(folder.getText().trim());
      options.save();
    }
    return true;
  }

  private final BToolTipTextField folder;
}
