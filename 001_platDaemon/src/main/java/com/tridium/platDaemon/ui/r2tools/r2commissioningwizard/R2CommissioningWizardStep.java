package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.commissioningwizard.WizardStep;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.util.PatternFilter;

/**
 * R2CommissioningWizardStep is one page of the R2 commissioning (or
 * decommissioning) wizard (see WizardStep); its title and texts are keyed
 * "R2CommissioningWizard.<name>...".
 */
public abstract class R2CommissioningWizardStep
  extends WizardStep<R2CommissioningWizardStep>
{
  public R2CommissioningWizardStep(R2CommissioningWizardModel wizardModel)
  {
    super("R2CommissioningWizard.");
    this.wizardModel = wizardModel;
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

  final R2CommissioningWizardModel wizardModel;

  /** The files and folders a station upload leaves out: the R2 Platform Tool's options. */
  final PatternFilter[] fileExcludePatterns = PatternFilter.parseList(BR2PlatformToolOptions.make().getFilePatternExcludeList(), " ");
  final PatternFilter[] directoryExcludePatterns = PatternFilter.parseList(BR2PlatformToolOptions.make().getDirectoryPatternExcludeList(), " ");
}
