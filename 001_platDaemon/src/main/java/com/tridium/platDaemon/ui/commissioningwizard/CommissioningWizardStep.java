package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.stationtransfer.BStationCopierOptions;

import javax.baja.util.PatternFilter;

/**
 * CommissioningWizardStep is one page of the commissioning wizard (see
 * WizardStep); its title and texts are keyed "CommissioningWizard.<name>...".
 */
public abstract class CommissioningWizardStep
  extends WizardStep<CommissioningWizardStep>
{
  public CommissioningWizardStep(CommissioningWizardModel wizardModel)
  {
    super("CommissioningWizard.");
    this.wizardModel = wizardModel;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final CommissioningWizardModel wizardModel;

  /** The files and folders a station copy leaves out: the Station Copier's options. */
  final PatternFilter[] fileExcludePatterns = PatternFilter.parseList(BStationCopierOptions.make().getFilePatternExcludeList());
  final PatternFilter[] directoryExcludePatterns = PatternFilter.parseList(BStationCopierOptions.make().getDirectoryPatternExcludeList());
}
