/*
 * Lets the user pick an R2 licence file to install on the host, showing the host id read once from
 * the daemon session. On leaving the step with direction 2, a non-blank path must name a licence
 * for that host id, or the wizard stays on this page. The chosen file, if found, becomes the only
 * entry in the model's licensesToInstall; a blank path leaves that list empty. Browse starts in
 * the local R2 installation and writes the chosen path into the text field.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.r2tools.BR2PlatformConfigurationManager;
import com.tridium.platform.ui.util.BIndentPane;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;

/**
 * R2LicenseStep chooses the R2 licence file (license.properties) to
 * install on the host; with none chosen the host keeps its licence. As the
 * R2 Platform Tool's Install Licence, a licence must name this host's id.
 */
public class R2LicenseStep
  extends R2CommissioningWizardStep
{
  public R2LicenseStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    hostId = wizardModel.daemonSession.getHostProperties().getHostId();
    BIndentPane pane = new BIndentPane();
    pane.add(lex.getText("BR2PlatformConfiguration.license.hostIdLabel") + " " + hostId);
    pane.add(getLexiconText("R2CommissioningWizard.license.header"));
    pane.indent();
    pane.add(fileField = new BTextField("", 40));
    pane.add(new BButton(new Browse(this)));
    setContent(pane);
  }

  public String getStepName() { return "license"; }

  public String getSectionName() { return "license"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipLicenseInstall; }

  /** Takes the licence file chosen, if it is for this host. */
  public boolean exit(int direction)
  {
    String path = fileField.getText().trim();
    BIFile file = path.length() == 0 ? null : BFileSystem.INSTANCE.findFile(new FilePath(path));
    // The host-id check runs only for direction 2 with a non-blank path; other directions store
    // the choice without checking it.
    if (direction == 2 && path.length() > 0 && !BR2PlatformConfigurationManager.checkLicenseHostId(wizardModel.getWizard(), file, hostId))
      return false;
    // Clearing first means the list holds at most one file, and a blank or unfound path leaves it
    // empty.
    wizardModel.licensesToInstall.clear();
    if (file != null) wizardModel.licensesToInstall.add(file);
    return true;
  }

  /** Chooses the licence file, in the local R2 installation first. */
  private static class Browse
    extends Command
  {
    Browse(R2LicenseStep step)
    {
      super(step.wizardModel.owner, lex.getText("CommissioningWizard.license.browse"));
      this.step = step;
    }

    public CommandArtifact doInvoke()
    {
      BFileChooser chooser = BFileChooser.makeOpen(step.wizardModel.getWizard());
      // With no local installation folder the chooser keeps its own starting folder.
      BDirectory installation = localInstallation("");
      if (installation != null) chooser.setCurrentDirectory(installation.getOrdInHost());
      chooser.setDefaultFileName("license.properties");
      chooser.addFilter(new ExtFileFilter(lex.getText("R2PlatformTool.license.description"), "properties"));
      BOrd ord = chooser.show();
      // The ord's file: prefix is cut off to give a plain path, e.g. file:/r2/license.properties
      // becomes /r2/license.properties; cancelling leaves the field unchanged.
      if (ord != null) step.fileField.setText(ord.toString().substring("file:".length()));
      return null;
    }

    private final R2LicenseStep step;
  }

  private final String hostId;
  private final BTextField fileField;
}
