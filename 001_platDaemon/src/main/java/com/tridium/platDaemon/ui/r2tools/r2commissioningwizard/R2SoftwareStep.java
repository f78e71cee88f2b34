package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.nre.util.Array;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.pane.BEdgePane;

/**
 * R2SoftwareStep chooses the software of the local R2 installation (its
 * emb folder, distributions left out, as the R2 Platform Tool's Software
 * tab does) to install in the host's R2 modules.
 */
public class R2SoftwareStep
  extends R2CommissioningWizardStep
{
  public R2SoftwareStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    setContent(new BEdgePane(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.software.header")), null, null, null, list));
  }

  public String getStepName() { return "software"; }

  public String getSectionName() { return "software"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipSoftwareInstall; }

  /** Lists the installation's software, checking what was chosen before. */
  public void enter()
  {
    files.clear();
    list.removeAllItems();
    BDirectory emb = localInstallation("emb");
    BIFile[] all = emb == null ? new BIFile[0] : emb.listFiles();
    for (int i = 0; i < all.length; i++)
    {
      if ("dist".equals(all[i].getExtension())) continue;
      files.add(all[i]);
      list.addItem(all[i].getFileName());
      for (int j = 0; j < wizardModel.modulesToInstall.size(); j++)
      {
        if (((BIFile)wizardModel.modulesToInstall.get(j)).getFilePath().equals(all[i].getFilePath())) list.getSelection().select(files.size() - 1);
      }
    }
  }

  public boolean exit(int direction)
  {
    wizardModel.modulesToInstall.clear();
    for (int i = 0; i < files.size(); i++)
    {
      if (list.isSelected(i)) wizardModel.modulesToInstall.add(files.get(i));
    }
    return true;
  }

  private final BCheckList list = new BCheckList();
  private final Array files = new Array(BIFile.class);
}
