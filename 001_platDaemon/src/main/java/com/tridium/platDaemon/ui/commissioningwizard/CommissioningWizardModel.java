/*
 * Drives a wizard that commissions a remote host over a daemon session. The choices each step
 * makes are kept in package-visible fields on this model. The constructor reads the host's
 * permissions, OS, time zone, TCP/IP and system-password state to set skip and require flags, then
 * links twelve step objects into a chain that starts at FirstStep. init() must run before
 * navigation: it loads the authentication data and enters the first step that is not skipped.
 * next() and back() walk the chain past skipped steps, exiting the old step and entering the new
 * one. The license choices feed getMaxCoreVersion, which acceptInstallable uses to refuse core
 * software at or above the licensed major.minor.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BDependency;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.InstallScenario;
import com.tridium.install.InstallableFilter;
import com.tridium.install.SolutionParameters;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.nre.util.FileLock;
import com.tridium.platDaemon.SessionSurrogates;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.acctmgt.WinNtAccount;
import com.tridium.platDaemon.ui.stationtransfer.BStationContentEnum;
import com.tridium.platDaemon.ui.stationtransfer.BStationDispositionEnum;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.DaemonTimeUtil;
import com.tridium.platform.daemon.message.SystemPasswordMessageAX;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.ui.util.BDirectoryTree;

import java.io.InputStream;
import java.util.Properties;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.Size;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Acts as its own cancel hint and installable filter, so this one object can be passed to install
 * code for both roles.
 */
public class CommissioningWizardModel
  extends WizardModel
  implements ICancelHint, InstallableFilter
{
  /**
   * Throws because it reads remote files, servlets and settings while it runs; distStepRequired
   * forces the distribution step on.
   */
  public CommissioningWizardModel(BWidget owner, BDaemonSession daemonSession, boolean distStepRequired)
    throws Exception
  {
    // initialize members
    this.owner = owner;
    shell = BWbShell.getWbShell(this.owner);
    sessionTaskHandler = new DaemonSessionTaskHandler(this.owner);
    // The commissioning parameters share this model and the task handler, so later solution
    // building sees the same choices.
    solutionParms = new CommissioningParameters(sessionTaskHandler, this);
    this.daemonSession = daemonSession;
    moduleContent = getPlatform().getModuleContent();
    BTimeZone[] localTimeZones = DaemonTimeUtil.getLocalTimeZones(this.daemonSession);
    
    // initialize permissions
    isAdmin = this.daemonSession.getHostProperties().hasFullAccess();
    restartEnabled = this.daemonSession.getHostProperties().getAllowStationRestart();
    isNpsdk = this.daemonSession.getHostProperties().getIsNpsdk();
    startStation = restartEnabled;
    // Example: with distStepRequired false and a host that reports no local time zones, the length
    // test makes requireDistStep true.
    requireDistStep = distStepRequired || (localTimeZones.length == 0);
    
    // Check if remote time zone needs to be set
    if (isAdmin)
    {
      // Only admins read the remote system properties; a missing file forces a time sync and also
      // the distribution step.
      BIFile file = this.daemonSession.getFileSpace().findFile(new FilePath("!lib/system.properties"));
      if (file == null)
      {
        requireSyncLocalTime = true;
        syncLocalTime = true;
        requireDistStep = true;
      }
      else
      {
        Properties props = new Properties();
        try (InputStream in = file.getInputStream())
        {
          props.load(in);
        }
        // A properties file without a niagara.timezone entry requires a time sync, but unlike a
        // missing file it does not force the distribution step.
        if (props.getProperty("niagara.timezone", null) == null)
        {
          requireSyncLocalTime = true;
          syncLocalTime = true;
        }
      }
    }
    
   
    // The OS name is compared case-insensitively, so "Linux" also takes the else branch.
    if (!this.daemonSession.getHostProperties().getOsName().equalsIgnoreCase("linux"))
    {
      // updating TcpIP and authentication settings can only be done by admins
      if (!isAdmin)
      {
        skipTcp = true;
        enableTcp = false;
        skipAuth = true;
      }
      
      // On Windows the TcpIP step requires NRE 3.4 or later
      if (getPlatform().getOsPart().getPartName().startsWith("win") &&
          (getPlatform().getNrePart().isNull() || getPlatform().getNrePart().getVersion().getVendorVersion().compareTo(new Version("3.4")) < 0))
      {
        // Reached for a Windows OS part when the NRE part is null or its vendor version compares
        // below 3.4, for example 3.3.
        skipTcp = true;
        enableTcp = false;
      }
    }
    else
    {
      // On Linux the TCP/IP step is always skipped, and the auth step is offered only for
      // restricted or full daemon access.
      skipTcp = true;
      BDaemonAccessLevel dal = this.daemonSession.getHostProperties().getAccessLevel();
      if (dal == BDaemonAccessLevel.restricted || dal == BDaemonAccessLevel.full)
      {
        skipAuth = false;
      }
      else
      {
        skipAuth = true;
      }
    }
    
    // Check if TcpIP settings page needs to be skipped when target platform is
    // read-only.
    BTcpIpHostSettings tsettings = new BTcpIpHostSettings();
    TcpUtil.loadFromSession(tsettings, this.daemonSession);
    // A read-only TCP/IP configuration skips the page even where the branches above left it
    // enabled.
    if (tsettings.getIsReadonly())
    {
      skipTcp = true;
    }
    
    // Check if we can manage system password
    if (this.daemonSession.getHostProperties().supportsServlet("systempwax"))
    {
      // check if we can skip this step
      if (!skipSystemPassword)
      {
        // Asks the systempwax servlet whether the host still uses the default system password; the
        // reply's "default" attribute is read as false when absent.
        SystemPasswordMessageAX message = new SystemPasswordMessageAX();
        XParser parser = XParser.make(this.daemonSession.getInputStream(message, "text/xml"));
        XElem retVal = parser.parse();
        boolean hasDefault = retVal.getb("default", false);
        
        if (hasDefault)
        {
          // A default password makes the step mandatory, so the step starts disabled but must be
          // completed.
          skipSystemPassword = false;
          enableSystemPassword = false;
          requireSystemPassword = true;
        }
        else
        {
          enableSystemPassword = true;
          requireSystemPassword = false;
        }
      }
    }
    else
    {
      // Does not support changes made by servlet, skip page
      skipSystemPassword = true;
      requireSystemPassword = false;
      enableSystemPassword = false;
    }
    

    // Build list of pages, but do not call init() - yet
    licenseStep = new LicenseStep(this);
    
    // Steps are only constructed and linked here; each step's enter() runs later from init(),
    // next() or back().
    FirstStep firstStep = new FirstStep(this);
    currentStep = firstStep;
    firstStep.nextStep = licenseStep;
    licenseStep.priorStep = firstStep;
    
    CertificateStep certificateStep = new CertificateStep(this);
    licenseStep.setStepAfterSection(certificateStep);
    
    ModuleContentStep moduleContentStep = new ModuleContentStep(this);
    certificateStep.setStepAfterSection(moduleContentStep);
    
    StationStep stationStep = new StationStep(this);
    moduleContentStep.nextStep = stationStep;
    stationStep.priorStep = moduleContentStep;
    
    LexiconStep lexiconStep = new LexiconStep(this);
    stationStep.setStepAfterSection(lexiconStep);
   
    ModuleStep moduleStep = new ModuleStep(this);
    lexiconStep.setStepAfterSection(moduleStep);
    
    DistStep distStep = new DistStep(this);
    moduleStep.setStepAfterSection(distStep);
    
    TcpIpStep tcpIpStep = new TcpIpStep(this);
    distStep.nextStep = tcpIpStep;
    tcpIpStep.priorStep = distStep;
    
    SystemPasswordStep sps = new SystemPasswordStep(this);
    tcpIpStep.nextStep = sps;
    sps.priorStep = tcpIpStep;
    
    AuthStep authStep = new AuthStep(this);
    sps.nextStep = authStep;
    authStep.priorStep = sps;
    
    ReviewStep reviewStep = new ReviewStep(this);
    authStep.setStepAfterSection(reviewStep);
  }
  
  /**
   * Whether the host's model is a controller that the wizard commissions;
   * when it is not, the lexicon key of the reason and its argument (the
   * model) are given back. A host that reports no model, or a workstation
   * (a PC running Niagara, model "Workstation"), is not.
   */
  public static boolean hostModelAllowsCommissioning(BDaemonSession session, StringBuilder lexiconKey, StringBuilder lexiconArg)
  {
    String model = session.getHostProperties().getModel();
    if (model.length() > 0 && !model.equalsIgnoreCase("Workstation")) return true;
    lexiconKey.append("CommissioningWizard.modelNotSupported");
    lexiconArg.append(model);
    return false;
  }

  /////////////////////////////////////////////////////////////////
  // Cancel Hint
  /////////////////////////////////////////////////////////////////  

  public boolean isCanceled()
  {
    return canceled;
  }
  
  /////////////////////////////////////////////////////////////////
  // Wizard Model
  /////////////////////////////////////////////////////////////////  

  public String getTitle()
  {
    return lex.getText("CommissioningWizard.title", 
      new Object[] { daemonSession.getRemoteHost().getNavDisplayName(null) });
  }

  public boolean cancel()
  {
    // The confirmation dialog appears only when the current step asks for it; any answer other
    // than YES keeps the wizard open.
    if (getCurrentStep().showCancelPrompt() && BDialog.confirm(
          getWizard(), lex.getText("CommissioningWizard.cancel.title"), lex.getText("CommissioningWizard.cancel.message")) != BDialog.YES)
    {
      return false;
    }

    // Running session tasks are cancelled only after the current step agrees to cancel.
    if (getCurrentStep().cancel())
    {
      sessionTaskHandler.cancelAllTasks();
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public void setWizard(BWizard wizard) 
  { 
    super.setWizard(wizard);
    // Retargets the task handler and the busy owner to the wizard, so later dialogs and busy state
    // use the wizard rather than the original widget.
    sessionTaskHandler.setOwner(wizard);
    owner = wizard;
  }

  /////////////////////////////////////////////////////////////////
  // CommissioningWizardModel
  /////////////////////////////////////////////////////////////////  

  /**
   * @return true only if all remaining steps are skipped
   */
  public boolean hasNoSteps()
  {
    // Starts at the current step itself, so a skipped current step counts as having no step.
    CommissioningWizardStep s = currentStep;
    while (s != null && s.isSkipped())
    {
      s = s.nextStep;
    }
    return s == null;
  }

  /**
   * Loads the authentication settings from the host and enters the first step that is not skipped.
   */
  public void init()
  {
    try
    {
      // Anonymous message whose string is "auth"; the reply is parsed as XML into authInfo.
      XmlResponseMessage msg = new XmlResponseMessage()
      {
        public String getMessageString() { return "auth"; }
      };
      authInfo = XParser.make(daemonSession.getInputStream(msg, "text/xml")).parse();
    }
    catch (Exception e)
    {
      // Checked failures are rethrown unchecked, since init() declares no exceptions.
      throw new BajaRuntimeException(e);
    }
    
    XElem auth = authInfo.elem("auth");
    authMethod = auth.get("type");
    // stationIsAdmin reads as true when the attribute is absent.
    stationIsAdmin = auth.getb("stationIsAdmin", true);
    // if target station does not send "nativeAuthSupported" attribute, fall back to using OS name for check
    try
    {
      // The fallback is true when the OS part name starts with "win" in any case; a failure to
      // reach the platform counts as unsupported.
      nativeAuthSupported = auth.getb("nativeAuthSupported", getPlatform().getOsPart().getPartName().toLowerCase().startsWith("win"));
    }
    catch (Exception ex)
    {
      nativeAuthSupported = false;
    }
    
    XElem ug = auth.elem("usergroup");
    if (ug != null)
    {
      // The SID is optional and may be null; a missing usergroup element leaves userGroup null.
      userGroup = new WinNtAccount(ug.get("name"), ug.get("sid", null));
    }
    XElem ag = auth.elem("admingroup");
    if (ag != null)
    {
      adminGroup = new WinNtAccount(ag.get("name"), ag.get("sid", null));
    }
    XElem au = auth.elem("user");
    if (au != null)
    {
      // Without a user element adminUser keeps its field default, and the default-credentials flag
      // stays false.
      adminUser = au.get("name");
      usingDefaultDigestCredentials = au.getb("default", false);
    }

    // set current step to first valid
    CommissioningWizardStep firstStep = currentStep;
    // Skips flagged steps from the head of the chain; the first unskipped step is entered, and
    // update() is called with 0 before its enter() and with the step after it.
    while (firstStep != null && firstStep.isSkipped())
    {
      firstStep = firstStep.nextStep;
    }
    update(0);
    firstStep.enter();
    update(firstStep);
  }

  public void back()
  {
    try
    {
      // Runs on the calling thread, unlike next(); the step can veto with checkBack, and the walk
      // below skips steps flagged as skipped.
      if (!getCurrentStep().checkBack()) return;
      CommissioningWizardStep priorStep = getCurrentStep().priorStep;
      // exit(BACK) runs only when a prior step exists, and a false return keeps the current step
      // in place.
      if (priorStep != null && getCurrentStep().exit(BACK))
      {
        while (priorStep != null && priorStep.isSkipped())
        {
          priorStep = priorStep.priorStep;
        }
        if (priorStep != null)
        {
          update(0);
          priorStep.enter();
          update(priorStep);
        }
      }
    }
    catch (Throwable t)
    {
      BDialog.error(getWizard(), lex.getText("CommissioningWizard.error.dlgTitle"), lex.getText("CommissioningWizard.error.dlgMessage"), t);
    }
  }

  public void next()
  {
    // checkNext runs on the calling thread before the transition thread starts, so a veto starts
    // no thread.
    if (!getCurrentStep().checkNext()) return;
    // The transition runs on a new thread, so next() returns before the step change completes;
    // enterBusy and exitBusy are paired through the finally block.
    new Thread() 
    { 
      public void run() 
      {
        try
        {
          if (owner != null) owner.enterBusy();
          CommissioningWizardStep nextStep = getCurrentStep().nextStep;
          log.trace("next step: " + (nextStep == null ? null : nextStep.getStepName())); 
          // The current step is exited with NEXT only when a successor exists, and skipped
          // successors are walked past after that exit.
          if (nextStep != null && getCurrentStep().exit(NEXT))
          {
            while (nextStep != null && nextStep.isSkipped())
            {
              log.trace("skipping step: " + nextStep.getStepName()); 
              nextStep = nextStep.nextStep;
            }
            log.trace("   next step: " + (nextStep == null ? null : nextStep.getStepName())); 
            if (nextStep != null)
            {
              update(0);
              nextStep.enter();
              update(nextStep);
            }
          }
        }
        catch (Throwable t)
        {
          // Any failure during the transition is shown as an error dialog instead of escaping the
          // thread.
          BDialog.error(getWizard(), lex.getText("CommissioningWizard.error.dlgTitle"), lex.getText("CommissioningWizard.error.dlgMessage"), t);
        }
        finally
        {
          if (owner != null) owner.exitBusy();
        } 
      } 
    }.start();
  }

  public boolean finish()
  {
    // A false exit(FINISH) keeps the wizard open; the summary dialog is skipped when noChanges is
    // set.
    if (getCurrentStep().exit(FINISH))
    {
      if (!noChanges)
      {
        FinishPane.openDialog(this);
      }
      if (reconnectOnFinish && shell != null)
      {
        // Opens the PlatformAdministration view on the same daemon ord when a reconnect was
        // requested and a workbench shell was found.
        shell.hyperlink(BOrd.make(daemonSession.getAbsoluteOrd(), "view:platDaemon:PlatformAdministration"));
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  public CommissioningWizardStep getCurrentStep()
  {
    return currentStep;
  }

  /**
   * Makes the step current and hands its widget and mode to the wizard.
   */
  public void update(CommissioningWizardStep step)
  {
    this.currentStep = step;
    update(step.getWidget(), step.getMode());
  }
  
  public Size getPreferredSizeOfSteps()
  {
    // A fixed size of 680 by 480 for every step.
    return new Size(680, 480);
  }
  
  /**
   * Get the list of all the apps on the remote host.
   */
  public BAppSurrogate[] getSurrogates()
  {
    // Loaded once and cached; the halted and running flags are set only on this first load.
    if (surrogates == null)
    {
      try
      {
        surrogates = new SessionSurrogates(daemonSession).getAll();
        for(int i=0; i<surrogates.length; ++i)
        {
          // A failed or halted app counts as halted and is never also counted as running.
          if (surrogates[i].getAppStatus() == BStationStatus.failed || 
            surrogates[i].getAppStatus() == BStationStatus.halted)
          {
            anyAppHalted = true;
          }
          else if (surrogates[i].isAppRunning())
          {
            anyAppRunning = true;
          }
        }
      }
      catch (RuntimeException e) { throw e; }
      catch (Exception e) { throw new BajaRuntimeException(e); }
    }
    return surrogates;
  }  
  
  public BRemoteDaemonPlatform getPlatform() throws Exception
  {
    // A new platform object is made on each call, bound to the session and task handler.
    return BRemoteDaemonPlatform.make(daemonSession, sessionTaskHandler);
  }
  
  public int getLicenseAction()
  {
    return licenseAction;
  }
  
  public void setLicenseAction(int action)
  {
    // Changing the action clears the cached versions, scenarios and solution; setting the same
    // action again keeps them.
    if (licenseAction != action)
    {
      licenseAction = action;
      newLicenseVersion = null;
      maxCoreVersion = null;
      initialScenario = null;
      moduleScenario = null;
      moduleScenarioHasDists = false;
      solution = null;
    }
  }
  
  public LicenseSync getFileLicenseSync()
  {
    return fileLicenseSync;
  }
  
  /**
   * Clears both cached versions, because the file sync can change which license the file action
   * selects; the scenarios are left as they are.
   */
  public void setFileLicenseSync(LicenseSync sync)
  {
    fileLicenseSync = sync;
    newLicenseVersion = null;
    maxCoreVersion = null;
  }
  
  public Version getNewLicenseVersion()
  {
    if (newLicenseVersion == null)
    {
      LicenseSync sync;
      // NO_LICENSE_ACTION and any other value return currentLicenseVersion without caching it.
      switch(licenseAction)
      {
        case INSTALL_FROM_FILE_ACTION:
          sync = fileLicenseSync;
          break;
        case INSTALL_FROM_ONLINE_ACTION:
          sync = portalLicenseSync;
          break;
        case INSTALL_FROM_DB_ACTION:
          sync = dbLicenseSync;
          break;
        default:
          return currentLicenseVersion;
      }

      // The first license whose vendor matches, ignoring case, gives the version: added licenses
      // are searched before updated ones.
      for (int i = 0; i < sync.toAdd.size(); i++)
      {
        LicenseInfo info = (LicenseInfo)sync.toAdd.get(i);
        if (info.vendorLicense.getVendor().equalsIgnoreCase("tridium"))
        {
          return info.vendorLicense.getVersion();
        }
      }
      for (int i = 0; i < sync.toUpdate.size(); i++)
      {
        LicenseInfo info = (LicenseInfo)sync.toUpdate.get(i);
        if (info.vendorLicense.getVendor().equalsIgnoreCase("tridium"))
        {
          return info.vendorLicense.getVersion();
        }
      }
      // Cached only when no matching license is found in either list, so later calls skip both
      // loops.
      newLicenseVersion = currentLicenseVersion;
    }
    return newLicenseVersion;
  }

  // InstallableFilter implementation
  public boolean acceptInstallable(BInstallable installable)
  {
    // The system property must equal exactly "true" to accept everything.
    if( "true".equals(System.getProperty("niagara.commissioning.ignoreLicenseVersion")) ) return true;
    
    try
    {
      Version crv = getMaxCoreVersion();

      // Core software is any installable whose name starts with "nre-core" or is exactly "baja".
      if (installable.getInstallableName().startsWith("nre-core") ||
          installable.getInstallableName().equals("baja"))
      {
        BVersion v = installable.getVersion();
        // Example: a license version of 4.2 gives a limit of 4.3, so a core version that compares
        // at or above 4.3 is refused.
        if ( v.getVendorVersion().compareTo(crv) >= 0 ) return false;
        else return true;
      }
      else if (installable instanceof BDistribution && BPart.matchesName(installable.getInstallableFileName(), getPlatform().getConfigDistFileName()))
      {
        BDependency[] deps = installable.getAllDependencies();
        for (int i = 0; i < deps.length; i++)
        {
          if (deps[i].getPartType() == BNrePart.TYPE)
          {
            if (deps[i].getVersion().getVendorVersion().compareTo(crv) >= 0) return false;
            return true;
          }
        }
        return true;
      }
      else return true;
    }
    catch (Exception e)
    {
      // Any failure, including one while building the platform, rejects the installable.
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * get the major.minor + 1 of the new core version
   */
  public Version getMaxCoreVersion()
  {
    if (maxCoreVersion == null)
    {
      // With no license version the limit is ZERO, so every core installable compares at or above
      // it and is refused.
      Version v = getNewLicenseVersion();
      if (v == null)
      {
        maxCoreVersion = Version.ZERO;
      }
      else
      {
        // Drops the patch level and adds one to the minor: 4.2 becomes "4.3" and 4.9 becomes
        // "4.10".
        maxCoreVersion = new Version(v.major() + "." + (v.minor() + 1));
      }
    }
    return maxCoreVersion;
  }
  
  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  
  static final int NO_LICENSE_ACTION = 0;
  /**
   * Values for licenseAction; each selects the license sync that getNewLicenseVersion reads.
   */
  static final int INSTALL_FROM_FILE_ACTION = 1;
  static final int INSTALL_FROM_ONLINE_ACTION = 2;
  static final int INSTALL_FROM_DB_ACTION = 3;

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
 
  //Main
  boolean noChanges = false;
  /**
   * Starts as the constructor's widget and is replaced by the wizard in setWizard; next() marks it
   * busy.
   */
  BWidget owner = null;
  DaemonSessionTaskHandler sessionTaskHandler = null;
  SolutionParameters solutionParms = null;
  boolean canceled;
  /**
   * When set, finish() opens the platform administration view on the host.
   */
  boolean reconnectOnFinish = false;

  // The session with the target host
  BDaemonSession daemonSession = null;
  boolean isAdmin = false;
  boolean isNpsdk = false;

  BWbShell shell;
  
  //DistStep
  InstallScenario distSolution = null;
  boolean skipDistInstall = false;

  //TcpIpStep
  boolean updateTcpIpSettings = false;
  BTcpIpHostSettings tcpIpSettings = null;
  BTcpIpHostSettings originalTcpIpSettings = null;
  boolean hostFileDirty = false;
  boolean skipTcp = false;
  boolean enableTcp = true;
  
  //SystemPasswordStep
  boolean skipSystemPassword = false;
  BPassword newSystemPassword = null;
  BPassword oldSystemPassword = null;
  boolean requireSystemPassword = false;
  boolean enableSystemPassword = true;

  //AuthStep
  String authMethod;
  WinNtAccount userGroup = null;
  WinNtAccount adminGroup = null;
  /**
   * Kept unless the auth reply read in init() carries a user element.
   */
  String adminUser = "tridium";
  BPassword adminPassword = null;
  XElem authInfo = null;
  boolean authChanged = false;
  BUsernameAndPassword newCredentials = null;
  boolean stationIsAdmin = true;
  boolean nativeAuthSupported = false;
  boolean skipAuth = false;
  boolean usingDefaultDigestCredentials = false;

  //ModuleStep
  BDirectoryTree.DirectoryTreeModel directoryTreeModel = null;
  
  //StationStep
  BDirectory stationDir = null;
  String targetStationName = null;
  boolean startStation = false;
  boolean autoStart = true;
  boolean autoRestart = true;
  BStationContentEnum stationContent = BStationContentEnum.everything;
  BStationDispositionEnum stationDisposition = BStationDispositionEnum.replaceDuplicates;
  FileLock localStationBogLock = null;
  BDirectory targetStationsRoot = null;
  BStationSurrogate stationSurrogate = null;
  /**
   * Holds only station surrogates, per the Array's element class.
   */
  Array stationsToDelete = new Array(BStationSurrogate.class);

  boolean skipStation = false;
  
  //ModuleContentStep
  BModuleContent moduleContent = null;
  boolean moduleContentChanged = false;
  boolean skipModuleContent = false;
  
  //LexiconStep
  Array lexLocalesToInstall = new Array(LexiconSourceModel.class);
  boolean skipLexicon = true;
  
  //LicenseStep
  LicenseStep licenseStep;
  String brandId = null;
  boolean portalAvailable = false;
  Array currentLicenses = new Array(LicenseInfo.class);
  LicenseSync portalLicenseSync = null;
  /**
   * Set through setFileLicenseSync, which also clears the cached versions that depend on it.
   */
  private LicenseSync fileLicenseSync = null;
  LicenseSync dbLicenseSync = null;
  Version currentLicenseVersion = null;
  private Version newLicenseVersion = null;
  private Version maxCoreVersion = null;
  /**
   * Changed through setLicenseAction, which resets the derived license and install state.
   */
  private int licenseAction = NO_LICENSE_ACTION;
  boolean skipLicense = false;
  boolean canSkipLicense = true;
  Array certsToInstall = new Array(CertificateInfo.class);

  //ModuleStep et al
  InstallScenario initialScenario = null;
  InstallScenario moduleScenario = null;
  boolean moduleScenarioHasDists = false;
  boolean syncLocalTime = false;
  boolean requireSyncLocalTime = false;
  
  //ReviewStep
  InstallScenario solution = null;

  //current step
  private CommissioningWizardStep currentStep = null;

  //Session Surrogates
  private BAppSurrogate[] surrogates;
  
  //Session info
  public boolean restartEnabled = true;
  /**
   * Both flags stay false until getSurrogates first loads the apps.
   */
  public boolean anyAppHalted = false;
  public boolean anyAppRunning = false;
  
  /**
   * Set by the constructor from the caller's flag, the host's time zones and the time-zone checks.
   */
  public boolean requireDistStep = false;
  
  /**
   * Lexicon shared by every step for dialog titles and messages.
   */
  public static Lexicon lex = Lexicon.make("platDaemon");
  final static Log log = Log.getLog("platDaemon");
}
