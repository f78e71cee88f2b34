/*
 * Builds the commissioning wizard's finish dialog. makeTaskItems decides from the wizard model
 * which items are needed and records whether a reboot is due. apply then runs those items in a
 * fixed order through the base pane's start, which skips any item that is not listed. Each item
 * logs its progress and ends in success. An exception from any item ends the run, so the items
 * after it are not done. Stopping the host's apps comes before the deletions and installs, and the
 * reboot request comes last.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.net.HttpUtil;
import com.tridium.platDaemon.ui.config.BPlatformAdministration;
import com.tridium.platDaemon.ui.config.SystemPasswordPrompt;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.DaemonTimeUtil;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.SystemPasswordMessageAX;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.tcpip.TcpUtil;

import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.nre.util.Array;
import javax.baja.timezone.BTimeZone;

/**
 * FinishPane applies what the commissioning wizard gathered, item by item:
 * it stops the host's apps, removes the stations chosen, installs the
 * solution (station files, modules, distributions, lexicons, licences,
 * certificates) with the module content chosen, installs the OS image,
 * sets up the station copied, sets the host's clock to this machine's, and
 * saves the TCP/IP settings, the system passphrase and the daemon's
 * credentials; it reboots the host when a change needs it.
 */
public class FinishPane
  extends WizardFinishPane
{
  /**
   * Makes a pane for the model and opens it at once; the constructor is private, so this is the
   * only way to open it.
   */
  public static void openDialog(CommissioningWizardModel wizardModel)
  {
    new FinishPane(wizardModel).open();
  }

  private FinishPane(CommissioningWizardModel wizardModel)
  {
    // Lexicon prefix for the base pane's texts, so item names come from keys such as
    // CommissioningWizard.finish.item.install.
    super("CommissioningWizard.");
    this.wizardModel = wizardModel;
    init(wizardModel.owner);
  }

  public String getDialogTitle() { return wizardModel.getTitle(); }

  public String getHeadingTitle() { return lex.getText("CommissioningWizard.finish.mainHeading"); }

  public BImage getHeadingIcon() { return BImage.make(lex.getText("CommissioningWizard.wizard.sectionIcon")); }

  public String getItemListHeading() { return lex.getText("CommissioningWizard.finish.itemHeading"); }

  public TaskDetailPane.TaskItem[] makeTaskItems()
  {
    CommissioningWizardModel m = wizardModel;
    long flags = m.solution.getProcessingFlags();
    // A reboot is due when the TCP/IP settings are saved, when bit 0x10000 of the solution's
    // processing flags is set, or when a station is installed while restarting isn't enabled.
    // apply reads this field, so makeTaskItems must run before it.
    reboot = m.updateTcpIpSettings || (flags & 0x10000L) != 0 || (m.targetStationName != null && !m.restartEnabled);
    // Rebuilt on each call; item() adds an item here only when its condition holds, and start() in
    // apply skips any item that is missing from it.
    items = new Array(TaskDetailPane.TaskItem.class);
    // Apps are stopped when the software changes or any station is deleted; for example, deleting
    // two stations with nothing to install still stops the apps first.
    stopAppsItem = item("stopApps", m.solution.hasChanges() || m.stationsToDelete.size() > 0);
    deleteStationsItem = item("deleteStations", m.stationsToDelete.size() > 0);
    installItem = item("install", m.solution.hasChanges() || m.moduleContentChanged);
    osInstallItem = item("osInstall", (flags & 0x20000L) != 0);
    stationItem = item("station", m.targetStationName != null);
    dateTimeItem = item("dateTime", m.syncLocalTime);
    tcpItem = item("tcp", m.updateTcpIpSettings);
    // Needs both passphrases and no skip flag; a missing old passphrase leaves this item out.
    systemPasswordItem = item("systemPassword", !m.skipSystemPassword && m.newSystemPassword != null && m.oldSystemPassword != null);
    authItem = item("auth", m.authChanged);
    rebootItem = item("reboot", reboot);
    return (TaskDetailPane.TaskItem[])items.trim();
  }

  protected void apply()
    throws Exception
  {
    CommissioningWizardModel m = wizardModel;
    BDaemonSession session = m.daemonSession;
    // Runs before the deletions and the install, so the host's apps are stopped while stations are
    // removed and software is installed.
    stopApps(stopAppsItem, session, null);
    if (start(deleteStationsItem, "CommissioningWizard.finish.deleteStations"))
    {
      // One message carries a delete element for each chosen station, each at !stations/<name>,
      // and they are sent in a single transfer.
      FileTransferMessage delete = new FileTransferMessage(session.getFileSpace());
      for (int i = 0; i < m.stationsToDelete.size(); i++)
      {
        String name = ((BStationSurrogate)m.stationsToDelete.get(i)).getStationName();
        delete.addElement(new DeleteFileTransferMessageElement(new FilePath("!stations/" + name), session.getFileSpace()));
      }
      DaemonFileUtil.transfer(session, delete, this, this);
      updateCurrentItemState(BJobState.success);
    }
    if (start(installItem, "CommissioningWizard.finish.install"))
    {
      // With the clean disposition, when a station of the target name is already on the host, its
      // folder is deleted before the commit writes the copied station. With replaceDuplicates it
      // is left in place.
      if (m.stationDir != null && m.stationDisposition == com.tridium.platDaemon.ui.stationtransfer.BStationDispositionEnum.clean
          && m.targetStationsRoot.getNavChild(m.targetStationName) != null)
      {
        FileTransferMessage clean = new FileTransferMessage(session.getFileSpace());
        clean.addElement(new DeleteFileTransferMessageElement(m.targetStationsRoot.getFilePath().merge(m.targetStationName), session.getFileSpace()));
        DaemonFileUtil.transfer(session, clean, this, this);
      }
      InstallScenario solution = m.solution;
      // When the module content changed but the solved scenario does not carry it, the scenario is
      // solved again with the same platform, uninstalls and installables, plus the chosen module
      // content.
      if (m.moduleContentChanged && solution.getNewModuleContent() == null)
      {
        solution = new InstallScenario(solution.getTargetPlatform(), solution.getModulesToUninstall(), null, solution.getToInstall(),
          null, null, m.moduleContent, m.solutionParms, LocalInstallableRegistry.getInstance()).solve();
      }
      solution.commit(this, this);
      // After the commit has changed the host, the session's host properties are reset and the
      // remote platform is asked to reload.
      session.getHostProperties().reset();
      BRemoteDaemonPlatform.make(session, this).requestReload();
      updateCurrentItemState(BJobState.success);
    }
    if (start(osInstallItem, "CommissioningWizard.finish.osInstall"))
    {
      session.sendMessage(OSUpdateMessage.getInstance(), 60000);
      updateCurrentItemState(BJobState.success);
    }
    if (start(stationItem, "CommissioningWizard.finish.station"))
    {
      BStationSurrogate station = BStationSurrogate.make(session, m.targetStationName);
      station.updateSettings(m.autoStart, m.autoRestart);
      // When a reboot is to follow, the station is not started here; its auto-start and
      // auto-restart settings were already saved just above.
      if (m.startStation && !reboot)
      {
        updateStatusMessage(lex.getText("CommissioningWizard.finish.startStation", new Object[] { m.targetStationName }));
        station.startStationAsync();
      }
      updateCurrentItemState(BJobState.success);
    }
    if (start(dateTimeItem, "CommissioningWizard.finish.dateTime"))
    {
      // Looks for a host time zone equivalent to this machine's local zone. When none matches, the
      // host gets this machine's current time with the UTC zone.
      BTimeZone zone = DaemonTimeUtil.getEquivalentTimeZone(BTimeZone.getLocal(), DaemonTimeUtil.getLocalTimeZones(session));
      session.sendMessage(new BPlatformAdministration.SetTimeMessage(System.currentTimeMillis(),
                                                                     (zone == null ? BTimeZone.UTC : zone).getId()));
      updateCurrentItemState(BJobState.success);
    }
    if (start(tcpItem, "CommissioningWizard.finish.tcp"))
    {
      TcpUtil.saveToSession(m.tcpIpSettings, session, m.hostFileDirty);
      updateCurrentItemState(BJobState.success);
    }
    if (start(systemPasswordItem, "CommissioningWizard.finish.systemPassword"))
    {
      // A refusal throws, which the base pane's run turns into a failed item; no later item is
      // done.
      if (!SystemPasswordPrompt.checkStatus(getDialog(), session, new SystemPasswordMessageAX(m.newSystemPassword, m.oldSystemPassword, false)))
      {
        throw new Exception(lex.getText("SystemPassword.error.refused"));
      }
      updateCurrentItemState(BJobState.success);
    }
    if (start(authItem, "CommissioningWizard.finish.auth"))
    {
      // The daemon gets the password's encoded string, while the new session below logs in with
      // its plain value, so the reboot request that follows goes through a session made with the
      // new credentials.
      session.sendMessage(new AuthMessage(m.adminUser, m.adminPassword.encodeToString()));
      session = BDaemonSession.make(session.getHost(), session.getPort(), m.adminUser, m.adminPassword.getValue());
      updateCurrentItemState(BJobState.success);
    }
    if (start(rebootItem, "CommissioningWizard.finish.reboot"))
    {
      session.sendRebootRequest();
      updateCurrentItemState(BJobState.success);
    }
    // Reconnecting at the end is requested only when the credentials are unchanged; otherwise the
    // done text tells the user to reconnect.
    m.reconnectOnFinish = !m.authChanged;
    updateStatusMessage(lex.getText(m.authChanged ? "CommissioningWizard.finish.doneReconnect" : "CommissioningWizard.finish.done"));
    setBottomLabelText(lex.getText("CommissioningWizard.finish.done"));
  }

  /** auth?reqUsername=..&reqPassword=..: sets the daemon's credentials. */
  private static class AuthMessage
    extends XmlResponseMessage
  {
    AuthMessage(String user, String password)
    {
      // The message string is this query path alone; the user and password are encoded into it
      // exactly as the caller passes them.
      path = "auth?reqUsername=" + HttpUtil.encodeUrl(user) + "&reqPassword=" + HttpUtil.encodeUrl(password);
    }

    public String getMessageString() { return path; }

    private final String path;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final CommissioningWizardModel wizardModel;
  /**
   * Set by makeTaskItems and read by apply, both to add the reboot item and to hold back starting
   * the station.
   */
  private boolean reboot;
  private TaskDetailPane.TaskItem stopAppsItem;
  private TaskDetailPane.TaskItem deleteStationsItem;
  private TaskDetailPane.TaskItem installItem;
  private TaskDetailPane.TaskItem osInstallItem;
  private TaskDetailPane.TaskItem stationItem;
  private TaskDetailPane.TaskItem dateTimeItem;
  private TaskDetailPane.TaskItem tcpItem;
  private TaskDetailPane.TaskItem systemPasswordItem;
  private TaskDetailPane.TaskItem authItem;
  private TaskDetailPane.TaskItem rebootItem;
}
