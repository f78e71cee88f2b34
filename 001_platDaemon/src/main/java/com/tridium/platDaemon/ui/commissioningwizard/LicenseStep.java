/*
 * Reads the host's installed licences once, in the constructor, and stores them in the wizard
 * model along with the brand, the Tridium licence version and whether the licence step may be
 * skipped. It then compares them with the licences that the portal and the local licence database
 * hold for this host. Each comparison is kept in the model, and its radio button is disabled when
 * the source fails or brings nothing new. exit turns the chosen button into the model's licence
 * action; for a file, it first loads the file's licences and compares them. Browse fills the file
 * field.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.licenseinstall.BLicenseList;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.sys.license.dom.LicenseDatabase;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.file.BFileChooser;

/**
 * LicenseStep reads the host's licences (!security/licenses) when the
 * wizard is made: they give the brand, the licensed version (which limits
 * the core software the wizard may install) and whether the licence step
 * may be skipped (not when the host has no active Tridium licence). The
 * step offers to keep the licences or to install them from a file, from
 * the licensing portal or from the local licence database.
 */
public class LicenseStep
  extends CommissioningWizardStep
{
  public LicenseStep(CommissioningWizardModel wizardModel)
    throws Exception
  {
    super(wizardModel);
    BDaemonSession session = wizardModel.daemonSession;
    hostId = session.getHostProperties().getHostId();

    LicenseInfo[] installed = BLicenseList.readLicenses(session);
    boolean active = false;
    for (int i = 0; i < installed.length; i++)
    {
      LicenseInfo info = installed[i];
      wizardModel.currentLicenses.add(info);
      // The brand comes from the first licence read; later licences don't change it.
      if (wizardModel.brandId == null) wizardModel.brandId = info.vendorLicense.getBrandId();
      // The vendor is matched ignoring case; when there are several Tridium licences, the last one
      // read sets both the version and the active flag.
      if (info.vendorLicense.getVendor().equalsIgnoreCase("tridium"))
      {
        wizardModel.currentLicenseVersion = info.vendorLicense.getVersion();
        // Active means not expired at this moment; an expired Tridium licence leaves active false,
        // so the keep choice is disabled below.
        active = !info.vendorLicense.isExpired(BAbsTime.now());
      }
    }
    wizardModel.canSkipLicense = active;
    LicenseInfo[] current = (LicenseInfo[])wizardModel.currentLicenses.trim();

    try
    {
      // Any exception here skips setting portalAvailable and keeps the exception's message, which
      // is shown under the online choice; that choice stays disabled.
      wizardModel.portalLicenseSync = PortalLicenseUtil.syncLicenses(hostId, current,
        LicenseInfo.make(PortalLicenseUtil.getExistingLicenses(hostId, wizardModel.brandId)));
      wizardModel.portalAvailable = true;
    }
    catch (Exception e)
    {
      portalRefusal = e.getMessage();
    }
    LicenseSync dbSync = PortalLicenseUtil.syncLicenses(hostId, current,
      LicenseInfo.make(LicenseDatabase.LOCAL_INSTANCE.getLicenses(hostId)));
    // A database comparison that changes nothing is stored as null, which disables the database
    // choice below.
    wizardModel.dbLicenseSync = dbSync.unchanged() ? null : dbSync;

    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("CommissioningWizard.license.current"));
    pane.indent();
    if (current.length == 0) pane.add(getLexiconText("CommissioningWizard.license.none"));
    for (int i = 0; i < current.length; i++)
    {
      // The expiration attribute is shown as "never" when the licence has none.
      pane.add(lex.getText("CommissioningWizard.license.item", new Object[] {
        current[i].vendorLicense.getVendor(), current[i].vendorLicense.getVersion(),
        current[i].vendorLicense.getXml().get("expiration", "never") }));
    }
    pane.unindent();
    ToggleCommandGroup group = new ToggleCommandGroup();
    // Keep starts selected but is enabled only when the Tridium licence is active; otherwise the
    // file choice starts selected instead.
    pane.add(keep = new BRadioButton(group, lex.getText("CommissioningWizard.license.keep"), true));
    keep.setEnabled(active);
    pane.add(fromFile = new BRadioButton(group, lex.getText("CommissioningWizard.license.installFile"), !active));
    pane.indent();
    pane.add(fileField = new BTextField("", 40));
    pane.add(new BButton(new Browse(this)));
    pane.unindent();
    pane.add(online = new BRadioButton(group, lex.getText("CommissioningWizard.license.installOnline"), false));
    online.setEnabled(wizardModel.portalAvailable);
    if (portalRefusal != null)
    {
      pane.indent();
      pane.add(portalRefusal);
      pane.unindent();
    }
    pane.add(fromDb = new BRadioButton(group, lex.getText("CommissioningWizard.license.installDb"), false));
    fromDb.setEnabled(wizardModel.dbLicenseSync != null);
    setContent(pane);
  }

  public String getStepName() { return "license"; }

  public String getSectionName() { return "license"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipLicense; }

  /** Takes the licence source chosen; licences from a file must be for this host. */
  public boolean exit(int direction)
  {
    // Only direction 2 is checked and recorded; any other direction leaves the step without
    // changing the model.
    if (direction != 2) return true;
    if (fromFile.isSelected())
    {
      try
      {
        // A blank field, or a path that finds no file, gives no licences and the error below.
        // Otherwise only the file's licences for this host and brand are taken.
        BIFile file = fileField.getText().trim().length() == 0 ? null
                      : BFileSystem.INSTANCE.findFile(new FilePath(fileField.getText().trim()));
        LicenseInfo[] found = file == null ? new LicenseInfo[0] : PortalLicenseUtil.getLicenseInfo(file, hostId, wizardModel.brandId);
        if (found.length == 0)
        {
          BDialog.error(wizardModel.getWizard(), lex.getText("CommissioningWizard.license.noFileLicense", new Object[] { hostId }));
          return false;
        }
        wizardModel.setLicenseAction(CommissioningWizardModel.INSTALL_FROM_FILE_ACTION);
        // The file's licences are compared with the current ones, in the same way as the portal
        // and database licences.
        wizardModel.setFileLicenseSync(PortalLicenseUtil.syncLicenses(hostId, (LicenseInfo[])wizardModel.currentLicenses.trim(), found));
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }
    else if (online.isSelected()) wizardModel.setLicenseAction(CommissioningWizardModel.INSTALL_FROM_ONLINE_ACTION);
    else if (fromDb.isSelected()) wizardModel.setLicenseAction(CommissioningWizardModel.INSTALL_FROM_DB_ACTION);
    else wizardModel.setLicenseAction(CommissioningWizardModel.NO_LICENSE_ACTION);
    return true;
  }

  /** Chooses the licence file (.license or .lar). */
  private static class Browse
    extends Command
  {
    Browse(LicenseStep step)
    {
      super(step.wizardModel.owner, lex.getText("CommissioningWizard.license.browse"));
      this.step = step;
    }

    public CommandArtifact doInvoke()
    {
      BFileChooser chooser = BFileChooser.makeOpen(step.wizardModel.getWizard());
      BOrd ord = chooser.show();
      if (ord != null)
      {
        // Keeps the text after the ord's leading "file:" as the path, then selects the file
        // choice.
        step.fileField.setText(ord.toString().substring("file:".length()));
        step.fromFile.press();
      }
      return null;
    }

    private final LicenseStep step;
  }

  /**
   * Used to pick out this host's licences from every source.
   */
  private final String hostId;
  /**
   * Stays null unless the portal lookup threw.
   */
  private String portalRefusal;
  private BRadioButton keep;
  private BRadioButton fromFile;
  private BRadioButton online;
  private BRadioButton fromDb;
  private BTextField fileField;
}
