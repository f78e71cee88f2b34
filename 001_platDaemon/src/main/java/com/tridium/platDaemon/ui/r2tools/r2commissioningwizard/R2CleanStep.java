package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platform.daemon.file.BCacheAccessPolicy;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.daemon.file.BDaemonFileStore;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.ui.theme.Theme;

import java.net.ConnectException;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BIFileStore;
import javax.baja.gx.BImage;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;

/**
 * R2 step listing the remote files to remove for a clean install.
 */
public class R2CleanStep 
       extends R2CommissioningWizardStep
{
  public R2CleanStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
  }

  public String getStepName()
  {
    return "cleanInstall";
  }

  public String getSectionName()
  {
    return "cleanInstall";
  }
  
  /**
   * Rebuilds the list of remote station and module entries each time the step is entered. exit()
   * hands that list to the model for deletion.
   */
  public void enter()
  {
    BDaemonDirectoryStore r2StationsDir = null;
    BDaemonDirectoryStore r2ModulesDir = null;
    BAbstractFileStore r2FileStore;
    filesToUninstall = new Array(BIFileStore.class);   
   
    Array files;
    
    // If making the stations directory throws, the modules directory is never attempted. Both stay
    // null, and the list stays empty.
    try
    {
      r2StationsDir =
          BDaemonDirectoryStore.make(wizardModel.daemonSession.getFileSpace(), R2CommissioningWizardModel.REMOTE_AX_STATIONS_PATH,
          false, false, false, null);
      r2ModulesDir =
          BDaemonDirectoryStore.make(wizardModel.daemonSession.getFileSpace(), R2CommissioningWizardModel.REMOTE_AX_MODULES_PATH,
          false, false, false, null);
    }
    catch (ConnectException connectException)
    {
      // the directories may not exist on the remote host
    }
    
    if (r2StationsDir != null)
    {
      // forceFetch reads the remote contents rather than a cached listing.
      files =  r2StationsDir.getChildren(BCacheAccessPolicy.forceFetch,false,false,false);
      filesToUninstall.addAll(files);
    }
    
    if (r2ModulesDir != null)
    { 
      files =  r2ModulesDir.getChildren(BCacheAccessPolicy.forceFetch,false,false,false);

      // omit default jars from being deleted
      r2FileStore = null;
      // Steps back one index after each removal so the element that shifts into slot i is not
      // skipped. A name matches at most one of the three jars, so each element is removed at most
      // once.
      for (int i=0; i<files.size(); i++)
      {
        r2FileStore = (BAbstractFileStore)files.get(i);
        // Subdirectories of the modules directory are never filtered and always stay in the list.
        if (r2FileStore instanceof BDaemonDirectoryStore)
          continue;
        String defaultJar = ((BDaemonFileStore)r2FileStore).getFileName();
        if (defaultJar.equalsIgnoreCase("cryptoCore.jar"))
          files.remove(i--);
        // These three jars are also excluded in R2CommissioningWizardModel.canSkipCleanStep, so
        // the two lists must stay the same.
        if (defaultJar.equalsIgnoreCase("TridiumProvider.jar"))
          files.remove(i--);
        if (defaultJar.equalsIgnoreCase("daemonCrypto.jar"))
          files.remove(i--);
      }
      
      filesToUninstall.addAll(files);
    }
    
    BIndentPane pane = new BIndentPane();        
    pane.add(getLexiconText("R2CommissioningWizard.cleanInstall.summary.head"));
    pane.add(new BBox(0, 3));

    pane.indent();

    for (int i = 0; i < filesToUninstall.size(); i++)
    {
      BIFileStore file = (BIFileStore)filesToUninstall.get(i);
      BLabel label = null;
      if (file.isDirectory())
              label = new BLabel(BImage.make(BIcon.std("folder.png")), file.getFileName());
      else
      {
        // The extension is compared without regard to case, so "X.JAR" also gets the module icon.
        if (file.getExtension() != null && (file.getExtension().equalsIgnoreCase("jar")))
                label = new BLabel(BImage.make(BIcon.std("module.png")), file.getFileName());
        else
                label = new BLabel(file.getFileName());
      }
      pane.add(label);
    }
   
    pane.unindent();
    pane.add(new BBox(0, 6));

    pane.add(getLexiconText("R2CommissioningWizard.cleanInstall.summary.foot"));

    BScrollPane swPane =
            new BScrollPane(new BBorderPane(pane,4,4,4,4));
    swPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    swPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
        
    this.setContent(swPane);
    setMode(3);
  }

  /**
   * Hands over the current list in any direction and never blocks leaving the step.
   */
  public boolean exit(int direction)
  {
    wizardModel.filesToDelete = filesToUninstall;
    return true;    
  }

  public int getMode() { return mode; }  
  /**
   * Skipped when the model found nothing to clean when it was built.
   */
  public boolean isSkipped()  
  {    
    return wizardModel.skipCleanInstall;
  }
  
  /**
   * The last step of this section forwards to s, but s steps back to this step.
   */
  public void setStepAfterSection(R2CommissioningWizardStep s)
  {
    stepAfterSection = s;     
    lastStep.nextStep = s;
    if (s != null)
      s.priorStep = this;
  }      
  
  //////////////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////////////// 
  
  private void setMode(int m)
  {
    // The model is only refreshed when the mode actually changes and this step is showing.
    if (mode != m)
    {
      mode = m;
      if (wizardModel.getCurrentStep() == this)
        wizardModel.update(mode);
    }
  }                         
  
  private Array filesToUninstall;
  private int mode = 0;  
}
