/*
 * Shows checkboxes for the install tasks of the commissioning wizard and keeps them in step with
 * the skip flags on the shared wizard model: enter() copies each flag's inverse into its box, and
 * exit() writes the boxes back. Each Check command adds itself to the checks array as it is built.
 * CheckAll and ClearAll walk that array and change only commands that are enabled. The clean and
 * R2 distribution commands are disabled, so those two buttons never touch them.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

/**
 * R2FirstStep is the step for choosing which install tasks to run.
 */
public class R2FirstStep
  extends R2CommissioningWizardStep
{
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  public R2FirstStep(R2CommissioningWizardModel model)
  {
    super(model);

    BIndentPane centerPane = new BIndentPane();

    centerPane.add(getLexiconText("R2CommissioningWizard.first.header1"));

    centerPane.indent();
    centerPane.add(new BBox(0, 3));

    // Creation order fixes the order of the checks array: clean, R2 dist, software, station,
    // license, lexicon.
    centerPane.add(cleanInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.cleanItem")));
    centerPane.add(r2DistInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.r2DistItem")));
    cleanInstall.setSelected(true);
    // Both the widget and its command are disabled. CheckAll and ClearAll test the command's
    // isEnabled(), not the widget's, so disabling the command is what keeps them away from this
    // box.
    cleanInstall.setEnabled(false);
    cleanInstall.getCommand().setEnabled(false);
    
    r2DistInstall.setSelected(true);
    r2DistInstall.setEnabled(false);
    r2DistInstall.getCommand().setEnabled(false);
      
    centerPane.add(softwareInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.softwareItem")));
    centerPane.add(stationInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.stationItem")));
    centerPane.add(licenseInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.licenseItem")));
    centerPane.add(lexiconInstall = new BCheckBox(new Check(this,"R2CommissioningWizard.first.lexiconInstall")));

    centerPane.add(new BBox(0, 6));

    BButtonPane buttonPane = new BButtonPane();
  
    BButton clear;
    buttonPane.add(clear = new BButton(new ClearAll(this)));
    clear.setFont(Theme.widget().getTextFont());
    clear.setPadding(BInsets.make(4, 8, 4, 8));
    
    BButton check;
    buttonPane.add(check = new BButton(new CheckAll(this)));
    check.setFont(Theme.widget().getTextFont());
    check.setPadding(BInsets.make(4, 8, 4, 8));

    centerPane.add(buttonPane);    

    setContent(centerPane);
  }

  ///////////////////////////////////////////////////////////////
  // Step overrides
  ///////////////////////////////////////////////////////////////

  public String getStepName() { return "first"; }

  public String getSectionName() { return "wizard"; }

  public void enter()
  {
    // This overwrites the forced selection set in the constructor, so a true skip flag shows these
    // disabled boxes unchecked, and the user cannot change them.
    cleanInstall.setSelected(!wizardModel.skipCleanInstall);
    r2DistInstall.setSelected(!wizardModel.skipR2DistInstall);
    stationInstall.setSelected(!wizardModel.skipStationInstall);
    softwareInstall.setSelected(!wizardModel.skipSoftwareInstall);
    licenseInstall.setSelected(!wizardModel.skipLicenseInstall);
    lexiconInstall.setSelected(!wizardModel.skipLexiconInstall);
  }

  public boolean exit(int direction)
  {
    wizardModel.skipCleanInstall = !cleanInstall.isSelected();
    wizardModel.skipR2DistInstall = !r2DistInstall.isSelected();
    // True only when all four local-install boxes are cleared; for example, checking just the
    // license box makes it false.
    wizardModel.skipSelectLocalInstall = !stationInstall.isSelected() && !softwareInstall.isSelected() &&
    !licenseInstall.isSelected() && !lexiconInstall.isSelected();
    wizardModel.skipStationInstall = !stationInstall.isSelected();
    wizardModel.skipSoftwareInstall = !softwareInstall.isSelected();
    wizardModel.skipLexiconInstall = !lexiconInstall.isSelected();
    wizardModel.skipLicenseInstall = !licenseInstall.isSelected();
    
    // Always true, so this step never blocks leaving in either direction.
    return true; 
  }

  /**
   * Returns the mode field, which stays 2 because nothing in this class assigns it.
   */
  public int getMode() { return mode; }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////
  private int mode = 2;
  /**
   * Field initializers run after super(model) and before the constructor body, so this array
   * exists when each Check constructor adds itself to it.
   */
  private Array checks = new Array(Check.class);
  private BCheckBox cleanInstall;
  private BCheckBox r2DistInstall;
  private BCheckBox softwareInstall; 
  private BCheckBox stationInstall;
  private BCheckBox licenseInstall;
  private BCheckBox lexiconInstall;
  
  
  /**
   * A toggle command whose invocation does nothing: its selected state is the only data, and
   * exit() reads it through the checkbox.
   */
  private static class Check
    extends ToggleCommand
  {
    public Check(R2FirstStep step, String key)
    {
      super(step.wizardModel.owner, lex.getText(key));
      this.step = step;
      // This adds a reference to the step's list, so every Check built for a step is reached by
      // CheckAll and ClearAll.
      step.checks.add(this);
    }

    public CommandArtifact doInvoke() { return null; }

    private final R2FirstStep step;
  }
  
  private static class CheckAll
  extends Command
  {
  public CheckAll(R2FirstStep step)
  {
    super(step.wizardModel.owner, lex.getText("R2CommissioningWizard.first.checkAll"));
    this.step = step;
  }
    
  public CommandArtifact doInvoke(){
    for(int i=0; i<step.checks.size(); i++){
      Check c = (Check)step.checks.get(i);
      // Disabled commands keep their current state, so the forced clean and R2 dist boxes are not
      // changed here.
      if (c.isEnabled())
        c.setSelected(true);     
    } 
    return null;
  }
    
    private final R2FirstStep step;
  }

  private static class ClearAll
   extends Command
  {
    public ClearAll(R2FirstStep step)
    {
      super(step.wizardModel.owner, lex.getText("R2CommissioningWizard.first.clearAll"));
      this.step = step;
    }
      
    public CommandArtifact doInvoke(){
      for(int i=0; i<step.checks.size(); i++){
        Check c = (Check)step.checks.get(i);
        // Mirrors CheckAll: only enabled commands are cleared.
        if (c.isEnabled())
          c.setSelected(false);     
      } 
      return null;
    }
      
    private final R2FirstStep step;
  }

}
