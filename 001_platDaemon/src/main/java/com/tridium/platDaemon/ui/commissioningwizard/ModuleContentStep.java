/*
 * Lets the user pick one module content level (doc, ui or runtime) with radio buttons and stores
 * it in the model's moduleContent. enter() shows the model's value, and exit() writes back only a
 * value that changed.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.EnumRadioGroup;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;

public class ModuleContentStep extends CommissioningWizardStep
{
  public ModuleContentStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);

    BGridPane grid = new BGridPane(1);
    grid.setValign(BValign.top);
    grid.setHalign(BHalign.left);
    grid.add(null, new BLabel(lex.getText("CommissioningWizard.moduleContent.header"),
                              BHalign.left));
    grid.add(null, new BBox(0, 5));
    grid.add(null, new BLabel(lex.getText("CommissioningWizard.moduleContent.prompt"),
                              BHalign.left));
    // Labels and values are paired by position, so the two arrays must stay in the same order.
    group = new EnumRadioGroup(grid, new String[]
    {
      lex.getText("ModuleContent.doc.long"),
      lex.getText("ModuleContent.ui.long"),
      lex.getText("ModuleContent.runtime.long")
    }, new BModuleContent[]
    {
      BModuleContent.doc, BModuleContent.ui, BModuleContent.runtime
    });
    BWidget[] rbs = group.getWidgets();
    for (int i=0; i<rbs.length; ++i)
    {
      grid.add(null, rbs[i]);
    }

    setContent(grid);
  }

  public String getStepName()    { return "moduleContent"; }
  public String getSectionName() { return "moduleContent"; }

  public void enter()
  {
    group.setValue(wizardModel.moduleContent);
  }

  public boolean exit(int direction)
  {
    // The comparison is by reference. When the choice differs, moduleContentChanged is set, and
    // nothing here resets it, so going back to the old value later still leaves it true.
    if ((wizardModel.moduleContent != (BModuleContent)group.getValue()))
    {
      wizardModel.moduleContentChanged = true;
      wizardModel.moduleContent = (BModuleContent)group.getValue();
    }
    return true;
  }

  public int getMode() { return 3; }
  /**
   * The step is shown only when the module content box was left checked on the first step.
   */
  public boolean isSkipped() { return wizardModel.skipModuleContent; }

  private EnumRadioGroup group;
}
