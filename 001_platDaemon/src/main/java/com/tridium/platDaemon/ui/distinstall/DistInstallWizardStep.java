package com.tridium.platDaemon.ui.distinstall;

import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * DistInstallWizardStep is one page of the distribution install wizard.
 * The steps are chained: each knows the step before and after it. A step
 * that is skipped is passed over both ways. The mode enables Back when a
 * shown step comes before this one, and Next when one comes after it, else
 * Finish once the wizard can finish.
 */
public abstract class DistInstallWizardStep
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public DistInstallWizardStep(DistInstallWizardModel model)
  {
    this.model = model;
  }

////////////////////////////////////////////////////////////////
// Wizard
////////////////////////////////////////////////////////////////

  /** A short name for this step. */
  public abstract String getStepName();

  /** The step is about to be shown. */
  public abstract void enter();

  /** The step is about to be left by Next or Finish; false stays on it. */
  public abstract boolean exit();

  /** Whether the wizard passes over this step. */
  public boolean isSkipped() { return false; }

  /** Which of Back, Next and Finish the step enables. */
  public int getMode()
  {
    int mode = shown(priorStep, false) != null ? WizardModel.BACK : 0;
    if (shown(nextStep, true) != null) return mode | WizardModel.NEXT;
    return model.canFinish() ? mode | WizardModel.FINISH : mode;
  }

  /** The first step from this one on that is not skipped, going forward or back. */
  static DistInstallWizardStep shown(DistInstallWizardStep step, boolean forward)
  {
    while (step != null && step.isSkipped())
      step = forward ? step.nextStep : step.priorStep;
    return step;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public DistInstallWizardModel getWizardModel() { return model; }

  public BWidget getContent() { return content; }

  public void setContent(BWidget content)
  {
    this.content = content;
  }

  public DistInstallWizardStep getNextStep() { return nextStep; }

  public void setNextStep(DistInstallWizardStep step) { nextStep = step; }

  public DistInstallWizardStep getPriorStep() { return priorStep; }

  public void setPriorStep(DistInstallWizardStep step) { priorStep = step; }

  public Lexicon getLexicon() { return lex; }

  public LexiconText getLexiconText(String key) { return LexiconText.make("platDaemon", key); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("platDaemon");

  private final DistInstallWizardModel model;
  private BWidget content;
  private DistInstallWizardStep nextStep;
  private DistInstallWizardStep priorStep;
}
