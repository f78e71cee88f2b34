/*
 * A wizard step that tells the user running apps will be stopped, with text worded for a Next or
 * Finish action. It is skipped when no app is starting, running or stopping.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.ui.theme.Theme;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.wizard.WizardModel;

public class StopAppsStep
  extends DistInstallWizardStep
{  

/*
+------------------------------------------------------------------------+
| Construction                                                           |
+------------------------------------------------------------------------+
*/

  public StopAppsStep(DistInstallWizardModel model, boolean winServices) 
  { 
    super(model);
    
    // A one-column grid holds the single label and is wrapped in a padded border and a scroll pane
    // that shows scroll bars only when needed.
    BGridPane grid = new BGridPane(1);
    grid.setValign(BValign.top);
    grid.setHalign(BHalign.left);
    // Starts with the "next" text; enter() picks the final wording each time the step is shown.
    grid.add(null, label = new BLabel(getLexicon().getText("StopAppsStep.text.next"), BHalign.left));
    
    BBorderPane pane = new BBorderPane(grid, 3, 3, 3, 3);
    BScrollPane scroll = new BScrollPane(pane); 
    scroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    scroll.setViewportBackground(Theme.scrollPane().getControlBackground());
    setContent(scroll);
  }
  
/*
+------------------------------------------------------------------------+
| Wizard                                                                 |
+------------------------------------------------------------------------+
*/

  public String getStepName() { return "StopAppsStep"; }
  
  public void enter() 
  { 
    // mode bit 0x2 selects the "next" text, otherwise the "finish" text
    if ((getMode() & WizardModel.NEXT) > 0)
      label.setText(getLexicon().getText("StopAppsStep.text.next"));
    else
      label.setText(getLexicon().getText("StopAppsStep.text.finish"));
  }
  
  /**
   * Returns false at the first app that is starting, running or stopping; if every app is idle, or
   * the array is empty, the step is skipped.
   */
  public boolean isSkipped() 
  {
    BAppSurrogate[] apps = getWizardModel().getAppSurrogates();
    for(int i = 0; i < apps.length; i++)
    {
      BStationStatus status = apps[i].getAppStatus();
      if (status == BStationStatus.starting ||
          status == BStationStatus.running ||
          status == BStationStatus.stopping)
        return false;
    }
    return true;
  }
  /**
   * Always lets the wizard leave the step, since the label only informs and takes no input.
   */
  public boolean exit() { return true; }

  private BLabel label;
}
