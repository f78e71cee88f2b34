/*
 * A commissioning wizard step that finds vendor certificates the target lacks or holds in an older
 * form, and lets the user choose to install them. initStep runs once, on the first call to
 * isSkipped or enter. It collects vendor names from the licenses and license syncs and from the
 * certificates already in the target's !certificates directory. It then gets candidate
 * certificates from the portal when one is available, or otherwise from the local !certificates
 * directory, and compares them with the existing ones. exit passes the resulting upgrades to the
 * model through certsToInstall.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.platform.ui.util.BIndentPane;

import java.util.HashSet;
import java.util.Set;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;

public class CertificateStep
  extends CommissioningWizardStep
{
  public CertificateStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
  }

  public String getStepName()
  {
    return "certificates";
  }

  public String getSectionName()
  {
    return "license";
  }

  public void enter()
  {
    initStep();
    // Pre-selects the box only when the model already holds certificates, so returning to this
    // step keeps an earlier choice.
    if (doUpgradesCheckBox != null)
    {
      doUpgradesCheckBox.setSelected(wizardModel.certsToInstall.size() > 0);

    }
  }

  public boolean exit(int direction)
  {
    if (doUpgradesCheckBox != null)
    {
      // Clearing first means moving back and forth does not add the same upgrades twice, and an
      // unchecked box leaves the model with nothing to install.
      wizardModel.certsToInstall.clear();
      if (doUpgradesCheckBox.isSelected())
      {
        wizardModel.certsToInstall.addAll(upgrades);

      }

    }
    return true;
  }

  public boolean isSkipped()
  {
    // Building the step here means the skip check can be the call that builds the pane.
    initStep();
    // Skipped when syncing found no certificate to add or update.
    return upgrades.size() == 0;
  }

  public int getMode() { return 3; }

  private void initStep()
  {
    BIndentPane pane;
    HashSet vendors;
    // The initialized flag is set only at the end, so an exception partway through leaves the step
    // to be rebuilt on the next call.
    if (!initialized)
    {
      vendors = new HashSet();
      for (int i = 0; i < wizardModel.currentLicenses.size(); i++)
      {
        vendors.add(((LicenseInfo)wizardModel.currentLicenses.get(i)).vendorLicense.getVendor());

      }
      // Any of these syncs may be null; addLicenseVendors ignores a null sync.
      addLicenseVendors(wizardModel.portalLicenseSync,vendors);
      addLicenseVendors(wizardModel.getFileLicenseSync(),vendors);
      addLicenseVendors(wizardModel.dbLicenseSync,vendors);

      // figure out the existing certificates
      Array existingCertificates = new Array(CertificateInfo.class);
      // Resolved through the daemon session's file space, so these are the certificates already on
      // the target, unlike the local file system read further down.
      BDirectory certsDir = (BDirectory)wizardModel.daemonSession.getFileSpace().findFile(new FilePath("!certificates"));
      if (certsDir != null)
      {
        BIFile certFiles[] = certsDir.listFiles();
        for(int i = 0; i < certFiles.length; i++)
        {
          // Only files with the extension certificate are parsed; files without an extension are
          // skipped.
          if ((certFiles[i].getExtension() != null) && (certFiles[i].getExtension().equals("certificate")))
          {
            try
            {
              CertificateInfo certInfo = new CertificateInfo(certFiles[i]);
              existingCertificates.add(certInfo);
              vendors.add(certInfo.vendorCertificate.getVendor());
            }
            catch (RuntimeException e)
            {
              throw e;
            }
            catch (Exception e)
            {
              // Checked exceptions from parsing are wrapped, so a bad certificate file stops
              // initStep instead of being skipped.
              throw new BajaRuntimeException(e);
            }
          }
        }
      }
      
      // figure out the current certificates
      Array currentCertificates = new Array(CertificateInfo.class);
      if (wizardModel.portalAvailable)
      {
        String[] vendorList = new String[vendors.size()];
        vendors.toArray(vendorList);
        // get certificates from portal
        try
        {
          // If the portal call throws, the exception is ignored and currentCertificates stays
          // empty.
          currentCertificates.addAll(CertificateInfo.make(PortalLicenseUtil.getCertificates(vendorList)));
        }
        catch (Exception e)
        {
        }
      }
      else
      {
        // read certificates from target certstore
        BDirectory distCertsDir = (BDirectory)BFileSystem.INSTANCE.findFile(new FilePath("!certificates"));
        // A missing local directory is treated as holding no certificates.
        BIFile certFiles[] = distCertsDir == null ? new BIFile[0] : distCertsDir.listFiles();
        for(int i = 0; i < certFiles.length; i++)
        {
          if ((certFiles[i].getExtension() != null) && (certFiles[i].getExtension().equals("certificate")))
          {
            try
            {
              CertificateInfo certInfo = new CertificateInfo(certFiles[i]);
              currentCertificates.add(certInfo);
            }
            catch (RuntimeException e)
            {
              throw e;
            }
            catch (Exception e)
            {
              throw new BajaRuntimeException(e);
            }
          }
        }
      }

      // figure out the upgrades
      LicenseSync sync = PortalLicenseUtil.syncCertificates((CertificateInfo[])existingCertificates.trim(), (CertificateInfo[])currentCertificates.trim());
      int l;
      // Additions are listed before updates, and the pane shows them in that order.
      for (l = 0; l < sync.toAdd.size(); l++)
      {
        upgrades.add(sync.toAdd.get(l));
      }
      for (l = 0; l < sync.toUpdate.size(); l++)
      {
        upgrades.add(sync.toUpdate.get(l));
      }

      pane = new BIndentPane();
      pane.add(getLexiconText("CommissioningWizard.certificates.header"));
      pane.indent();
      for (int u = 0; u < upgrades.size(); u++)
      {
        pane.add(upgrades.get(u).toString());
      }
      pane.unindent();
      // The checkbox is created and stored in the same statement, so enter and exit see it after
      // the first build.
      pane.add(doUpgradesCheckBox = new BCheckBox(lex.getText("CommissioningWizard.certificates.install")));

      setContent(pane);
      initialized = true;
    }
  }

  /**
   * Adds the vendor of every license in the sync's toAdd and toUpdate lists to the given set.
   */
  private void addLicenseVendors(LicenseSync listToAdd, Set vendors)
  {
    if (listToAdd == null)
    {
      return;

    }
    for (int l = 0; l < listToAdd.toAdd.size(); l++)
    {
      vendors.add(((LicenseInfo)listToAdd.toAdd.get(l)).vendorLicense.getVendor());

    }
    for (int l = 0; l < listToAdd.toUpdate.size(); l++)
    {
      vendors.add(((LicenseInfo)listToAdd.toUpdate.get(l)).vendorLicense.getVendor());

    }

  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private boolean initialized = false;

  /**
   * CertificateInfo entries to add or update on the target, filled once by initStep.
   */
  private Array upgrades = new Array(CertificateInfo.class);

  private BCheckBox doUpgradesCheckBox = null;

}
