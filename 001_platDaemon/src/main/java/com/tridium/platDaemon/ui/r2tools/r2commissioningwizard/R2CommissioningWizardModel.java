/*
 * Runs the R2 commission or decommission wizard as a linked chain of step objects. For install,
 * the constructor probes the remote file space and builds a chain of nine steps; for decommission,
 * it builds a single first step. The init, next and back methods walk nextStep or priorStep past
 * skipped steps, then show the chosen step through update and call its enter. The package-level
 * fields hold the working state for the wizard's choices. App surrogates are fetched lazily once,
 * and that fetch is also the only place that sets anyAppHalted and anyAppRunning.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.platDaemon.SessionSurrogates;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.net.ConnectException;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * This object is a WizardModel for the WizardSheet
 * used to commission or decommission an R2 station.
 */
public class R2CommissioningWizardModel
       extends WizardModel
       implements ICancelHint
{  
  /**
   * In install mode the constructor first records whether the remote niagaraR2 directory can be
   * opened, then decides whether the clean step can be skipped, and only then builds the step
   * chain.
   */
  public R2CommissioningWizardModel(BWidget owner, BDaemonSession sess, boolean doInstall)
         throws Exception
  {   
    this.owner = owner;
    this.shell = BWbShell.getWbShell(this.owner);
    this.sessionTaskHandler = new DaemonSessionTaskHandler(owner);
    this.daemonSession = sess;
    this.install = doInstall;
 
    if (install)
    {          
      FilePath r2Path = new FilePath("/niagara/niagaraR2");     
 
      BDaemonDirectoryStore file;
      try
      {
      file = BDaemonDirectoryStore.make(daemonSession.getFileSpace(), r2Path, false, false, false, null);
      }
      catch (Exception e)
      {
        // Any failure to open the directory counts the same as the directory being absent.
        file = null;
      }
      remoteNiagaraR2Exists = (file != null);
            
      skipCleanInstall = canSkipCleanStep();      
      
      // chain steps together
      currentStep = new R2FirstStep(this);      // installFirst
      R2CleanStep cleanStep = new R2CleanStep(this);  // clean
      currentStep.setStepAfterSection(cleanStep);
      
      R2DistStep distStep = new R2DistStep(this);// dist
      cleanStep.setStepAfterSection(distStep);
      
      R2LocalInstallStep selectLocalStep = new R2LocalInstallStep(this); // selectLocal
      distStep.setStepAfterSection(selectLocalStep);
      
      R2StationStep stationStep = new R2StationStep(this);// station
      selectLocalStep.setStepAfterSection(stationStep);
      
      R2SoftwareStep swStep = new R2SoftwareStep(this);// software
      stationStep.setStepAfterSection(swStep);
      
      R2LicenseStep licStep = new R2LicenseStep(this);// license
      swStep.setStepAfterSection(licStep);
      
      R2LexiconStep langStep = new R2LexiconStep(this);// lexicon
      licStep.setStepAfterSection(langStep);
      
      R2ReviewStep reviewStep = new R2ReviewStep(this);// review
      langStep.setStepAfterSection(reviewStep);
    }
    else // uninstall
    {
      currentStep = new R2DecommissioningFirstStep(this);
    }
  }
  
  public R2CommissioningWizardStep getCurrentStep()
  { 
    return currentStep; 
  }
  
  /**
   * Records the step as current and refreshes the wizard with that step's widget and mode.
   */
  public void update(R2CommissioningWizardStep step)
  {
    currentStep = step;
    update(currentStep.getWidget(), currentStep.getMode());
  }
  
  /**
   * If getAll throws, surrogates stays null and a later call tries again. A failed or halted
   * status marks anyAppHalted; the else means isAppRunning is asked only for stations that are
   * neither failed nor halted.
   */
  public BAppSurrogate[] getSurrogates()
  {   
    // lazily fetch the app surrogates of the daemon session
    if (surrogates == null)
    {
      try
      {
        surrogates = new SessionSurrogates(daemonSession).getAll();
        
        // check for halted or running stations
        for(int i=0; i<surrogates.length; i++)
        {
          BStationStatus status = surrogates[i].getAppStatus();
          if (status == BStationStatus.failed || status == BStationStatus.halted)
            anyAppHalted = true;
          else if (surrogates[i].isAppRunning())
          {
              anyAppRunning = true;           
          }
        }
      }
      catch(RuntimeException re)
      {
        // Rethrown as is, so that the general Exception catch below does not wrap it.
        throw re;
      }
      catch(Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }  
    return surrogates;
  } 
 
  public BRemoteDaemonPlatform getPlatform()
         throws Exception
  {
    // Passes the model's own task handler, which is the one that cancel uses to stop all tasks.
    return BRemoteDaemonPlatform.make(daemonSession, sessionTaskHandler);
  }  
    
  public void setWizard(BWizard wizard) 
  {
    super.setWizard(wizard);
    this.sessionTaskHandler.setOwner(wizard);
    // After this call, the busy state set in next applies to the wizard instead of the widget that
    // opened it.
    this.owner = wizard;
  }
        
  // skip all steps?
  public boolean hasNoSteps()
  {
    // Returns true when the current step and every step after it on nextStep are skipped, and also
    // when there is no current step.
    R2CommissioningWizardStep step = currentStep;
    while ((step != null) && step.isSkipped())
      step = step.nextStep;
    return step == null;
  }

  /**
   * Returns true only when both remote directories are missing or empty. The modules directory
   * counts as empty if it holds nothing but the three default jars, matched ignoring case; for
   * example, cryptoCore.jar plus foo.jar gives false.
   */
  private boolean canSkipCleanStep()
  {
    BDaemonDirectoryStore r2StationsDir = null;
    BDaemonDirectoryStore r2ModulesDir = null;

    try
    {
      r2StationsDir = BDaemonDirectoryStore.make(daemonSession.getFileSpace(), REMOTE_AX_STATIONS_PATH, false, false, false, null);
      r2ModulesDir  = BDaemonDirectoryStore.make(daemonSession.getFileSpace(), REMOTE_AX_MODULES_PATH, false, false, false, null);
    }
    catch (ConnectException nse)
    {
      // the directories may not exist on the remote host
    }  

    boolean stationsDirEmpty = false;
    boolean modulesDirEmpty  = false;

    if (r2StationsDir == null)
    {
      stationsDirEmpty = true;
    }
    else
    {
      BDirectory r2StationsSpaceDir = new BDirectory(r2StationsDir);  
      stationsDirEmpty = (r2StationsSpaceDir.listFiles().length == 0);
    }

    if (r2ModulesDir == null)
    {
      modulesDirEmpty = true;
    }
    else
    {
      BDirectory r2ModulesSpaceDir = new BDirectory(r2ModulesDir);

   // omit default jars from canSkipStep check
      BIFile[] files = r2ModulesSpaceDir.listFiles();
      String defaultJar;
      // Starts by assuming the directory is empty; the first file that is not a default jar sets
      // false and ends the loop.
      modulesDirEmpty = true;
      for (int i=0; i<files.length; i++)
      {
        defaultJar = files[i].getFileName();
        if (defaultJar.equalsIgnoreCase("cryptoCore.jar"))
          continue;
        if (defaultJar.equalsIgnoreCase("TridiumProvider.jar"))
          continue;
        if (defaultJar.equalsIgnoreCase("daemonCrypto.jar"))
          continue;
        modulesDirEmpty = false;
        break;
      }
    
    }
 
    return (modulesDirEmpty && stationsDirEmpty);
  }

  public boolean isCanceled()
  {
    return canceled;
  }
  
  public void init()
  {
    // Starts at the first step that is not skipped, shows it through update, and then calls its
    // enter.
    R2CommissioningWizardStep step = currentStep;
    while ((step != null) && step.isSkipped())
      step = step.nextStep;
    update(step);
    step.enter();
  }

  public String getTitle()
  {
    // Chooses the key R2CommissioningWizard.title for install or
    // R2CommissioningWizard.delete.title for decommission, and fills in the remote host's display
    // name.
    return lex.getText("R2CommissioningWizard." + (install ? "" : "delete.") + "title",
                new Object[]{daemonSession.getRemoteHost().getNavDisplayName(null)} );
  }

  public Size getPreferredSizeOfSteps()
  {
    return new Size(680, 480);
  }
  
  public void back()
  {
    try
    {
      // Runs on the calling thread. The step's checkBack can veto the move, and exit(BACK) must
      // also return true before the move happens. Unlike next, this method shows the prior step
      // before calling its enter.
      if (!getCurrentStep().checkBack()) return;
      R2CommissioningWizardStep step = getCurrentStep().priorStep;
      if ((step != null) && getCurrentStep().exit(BACK))
        {
          while ((step != null) && step.isSkipped())
            step = step.priorStep;
          if (step != null)
          {
            update(step);
            step.enter();      
          } 
        }  
    }
    catch (Throwable t)
    {
      BDialog.error(getWizard(), lex.getText("R2CommissioningWizard.error.dlgTitle"), lex.getText("R2CommissioningWizard.error.dlgMessage"), t);
      return;
    }    
  }
  
  public void next()
  {                            
    // Only checkNext runs on the calling thread. The exit and enter work runs on a new thread,
    // with the owner kept busy until it ends, and the finally block clears the busy state even
    // when an error occurs.
    if (!getCurrentStep().checkNext()) return;
    
    Thread mythread = new Thread()
    {
      public void run() 
      {
        try
        {
          if(owner != null) owner.enterBusy();
          R2CommissioningWizardStep step = getCurrentStep().nextStep;
          // Because && short-circuits, exit(NEXT) is never called when there is no next step, so
          // at the last step this does nothing.
          if ((step != null) && getCurrentStep().exit(NEXT))
          {
            while ((step != null) && step.isSkipped())
             step = step.nextStep;
            if (step != null)
            {              
              // Here enter runs before update, so the new step is entered before it is shown.
              step.enter();
              update(step);
            }  
          }              
        }
        catch (Throwable t)
        {
          BDialog.error(getWizard(), lex.getText("R2CommissioningWizard.error.dlgTitle"), lex.getText("R2CommissioningWizard.error.dlgMessage"), t);
           return;
        }    
        finally
        {
          if(owner != null) owner.exitBusy();
        }
      }
    };
        
    mythread.start();          
  }

  public boolean finish()
  {
    // The finish pane opens only in install mode and only if noChanges is false; decommission
    // always opens its pane. If reconnectOnFinish is set, the workbench then links to the platform
    // administration view of the session.
    if (getCurrentStep().exit(FINISH))
    {   
      if (install)
      {
        if (!noChanges)
          R2FinishPane.openDialog(this);
      }
      else
        R2DecommissioningFinishPane.openDialog(this);        

     if (reconnectOnFinish && shell != null)
       shell.hyperlink(BOrd.make(daemonSession.getAbsoluteOrd(), "view:platDaemon:PlatformAdministration"));
     return true;
    }
    return false;
  }
  
  public boolean cancel()
  {
    // A confirmation dialog appears only when the step asks for one. After that, the step's cancel
    // has the final say, and only when it returns true are all session tasks canceled and the
    // wizard allowed to close.
    if (!getCurrentStep().showCancelPrompt() ||
         BDialog.confirm(getWizard(), lex.getText("R2CommissioningWizard.cancel.title"), lex.getText("R2CommissioningWizard.cancel.message")) == BDialog.YES)
    {
        boolean stepOK = getCurrentStep().cancel();
        if (stepOK)
        {
          sessionTaskHandler.cancelAllTasks();
          return true;
        }  
    }  
    return false;
  }
  
  BWidget         owner = null;
  BWbShell        shell = null;
  BDaemonSession  daemonSession = null;
  boolean         noChanges = false;
  DaemonSessionTaskHandler sessionTaskHandler = null;
  boolean         reconnectOnFinish = false;
  boolean         remoteNiagaraR2Exists = false;
  InstallScenario installScenario = null;

  boolean           skipCleanInstall = false;
  Array             filesToDelete = new Array(BIFile.class);

  InstallScenario   distSolution = null;
  boolean           skipR2DistInstall = false;
  boolean           skipSelectLocalInstall = false;

  boolean           skipSoftwareInstall = false;
  Array             modulesToInstall = new Array(BDirectory.class);

  boolean           skipStationInstall = false;
  BDirectory        r2StationDir = null;
  String            targetR2StationName = null;
  boolean           autoStart = true;
  boolean           restartOnFailure = true;
  BDirectory        targetR2StationsRoot = null;
  BR2StationSurrogate r2StationSurrogate = null;
  Array             stationsToDelete = new Array(BR2StationSurrogate.class);

  /**
   * Unlike the other skip flags, the license install starts out skipped.
   */
  boolean           skipLicenseInstall = true;
  Array             licensesToInstall = new Array(BIFile.class);
  
  boolean           skipLexiconInstall = false;
  Array             lexiconsToInstall = new Array(BDirectory.class);
      
  boolean           canceled = false;
  private boolean   install = false;  
  /**
   * Stays null until the first successful getSurrogates call.
   */
  private BAppSurrogate[]  surrogates = null;
  private R2CommissioningWizardStep currentStep = null;

  /**
   * Both flags stay false until getSurrogates has run.
   */
  public boolean anyAppHalted = false;
  public boolean anyAppRunning = false;

  /**
   * These are absolute paths in the remote file space that canSkipCleanStep opens.
   */
  public static FilePath REMOTE_AX_STATIONS_PATH = new FilePath("/ffs0/niagara/stations");
  public static FilePath REMOTE_AX_MODULES_PATH = new FilePath("/ffs0/niagara/modules");
  public static Lexicon lex = Lexicon.make("platDaemon");

  /**
   * Builds a daemon request string from the flag; for example, enabled true gives
   * updatedaemon?niagaraR2Enabled=true.
   */
  static class SetR2EnabledMessage extends XmlResponseMessage
  {
    public SetR2EnabledMessage(boolean enabled)
    {
      super();
      this.value = enabled;
    }
    public String getMessageString()
    {
      return "updatedaemon?niagaraR2Enabled=" + value;
    }
    boolean value = false;
  }

}
