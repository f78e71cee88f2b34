package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.util.PatternFilter;

/**
 * R2CommissioningWizardStep is one page of the R2 commissioning (or
 * decommissioning) wizard. Steps are chained by nextStep and priorStep; a
 * section of several steps links its last step (lastStep) to the step
 * after the section. The wizard model enters a step, shows its widget (its
 * title above its content), and asks it to exit with a direction: 1 back,
 * 2 next, 4 finish. The mode enables Back (1), Next (2) and Finish (4).
 */
public abstract class R2CommissioningWizardStep
{
  public R2CommissioningWizardStep(R2CommissioningWizardModel wizardModel)
  {
    this.wizardModel = wizardModel;
    widget = new BEdgePane(new BBorderPane(new BLabel(lex.getText("R2CommissioningWizard." + getStepName() + ".title"), BHalign.left), 0, 0, 8, 0),
                           null, null, null, new BNullWidget());
  }

  /** The step's name, which keys its lexicon text ("R2CommissioningWizard.<name>..."). */
  public abstract String getStepName();

  /** The section (the task of the first step) the step belongs to. */
  public abstract String getSectionName();

  /** Sets up the step each time the wizard comes to it. */
  public void enter()
  {
  }

  /** Takes the step's choices into the model as the wizard leaves it; false stays. */
  public boolean exit(int direction)
  {
    return true;
  }

  public abstract int getMode();

  /** Whether the wizard passes over the step. */
  public boolean isSkipped()
  {
    return false;
  }

  /** Stops what the step runs; false keeps the wizard open. */
  public boolean cancel()
  {
    return true;
  }

  /** Whether Cancel asks first. */
  public boolean showCancelPrompt()
  {
    return true;
  }

  /** Whether Next may leave the step now. */
  public boolean checkNext()
  {
    return true;
  }

  /** Whether Back may leave the step now. */
  public boolean checkBack()
  {
    return true;
  }

  /** The step's page: its title above its content. */
  public BWidget getWidget()
  {
    return widget;
  }

  protected void setContent(BWidget content)
  {
    widget.setCenter(content);
  }

  /** Links the last step of this step's section to the step that follows the section. */
  public void setStepAfterSection(R2CommissioningWizardStep step)
  {
    stepAfterSection = step;
    lastStep.nextStep = step;
    if (step != null) step.priorStep = lastStep;
  }

  protected LexiconText getLexiconText(String key)
  {
    return LexiconText.make("platDaemon", key);
  }

  /** The folder of the local R2 installation (the R2 Platform Tool's option) at the path under it, or null. */
  static BDirectory localInstallation(String path)
  {
    BIFile dir = BFileSystem.INSTANCE.findFile(new FilePath(BR2PlatformToolOptions.make().getLocalR2Installation()).merge(path));
    return dir instanceof BDirectory ? (BDirectory)dir : null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make("platDaemon");

  final R2CommissioningWizardModel wizardModel;
  R2CommissioningWizardStep nextStep;
  R2CommissioningWizardStep priorStep;
  R2CommissioningWizardStep lastStep = this;
  R2CommissioningWizardStep stepAfterSection;

  /** The files and folders a station upload leaves out: the R2 Platform Tool's options. */
  final PatternFilter[] fileExcludePatterns = PatternFilter.parseList(BR2PlatformToolOptions.make().getFilePatternExcludeList(), " ");
  final PatternFilter[] directoryExcludePatterns = PatternFilter.parseList(BR2PlatformToolOptions.make().getDirectoryPatternExcludeList(), " ");

  private final BEdgePane widget;
}
