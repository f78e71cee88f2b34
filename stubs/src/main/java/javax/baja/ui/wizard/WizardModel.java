/*
 * Stand-in for Niagara's javax.baja.ui.wizard.WizardModel: the steps of a
 * wizard. update(content, mode) shows a step; the mode's bits enable Back
 * (1), Next (2) and Finish (4).
 */
package javax.baja.ui.wizard;

import javax.baja.ui.BWidget;

public abstract class WizardModel
{
  public static final int BACK = 1;
  public static final int NEXT = 2;
  public static final int FINISH = 4;

  public String getTitle() { return ""; }

  public BWizard getWizard() { return wizard; }

  public void setWizard(BWizard wizard) { this.wizard = wizard; }

  /** Called when the wizard opens: shows the first step. */
  public void init() {}

  public void back() {}

  public void next() {}

  /** Does the wizard's work; true closes it. */
  public boolean finish() { return true; }

  /** True closes the wizard. */
  public boolean cancel() { return true; }

  public int getMode() { return mode; }

  public void update(int mode) { this.mode = mode; }

  public void update(BWidget content, int mode)
  {
    this.mode = mode;
    if (wizard != null) wizard.showStep(content);
  }

  private BWizard wizard;
  private int mode;
}
