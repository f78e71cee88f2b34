package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.naming.BOrd;
import javax.baja.naming.BViewScheme;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

/**
 * CommitCommand is a command that is used to install from the scenario that the the associated
 * Installer widget is operating against.
 *
 */
class CommitCommand
  extends AsyncCommand
{

  /**
   * The label key is looked up in the lexicon of the installer's own module.
   */
  public CommitCommand(BSoftwareManager installer)
  {
    super(installer, installer.getType().getModule(), "SoftwareManager.command.installNow");
    this.installer = installer;
  }

  /**
   * Invoke asynchronously
   */
  public void doInvokeAsync() {
    try {
      // The monitor is an interned string literal, so every CommitCommand instance shares this
      // lock and commits run one at a time.
      synchronized (myMonitor) {
        //prepare:
        final BDaemonSession daemonSession = installer.getDaemonSession();
        // Set when stations must stop but the host does not allow restarting them, or when the
        // scenario carries bit 0x10000.
        boolean doReboot = false;
        Array appSurrogatesToRestart = new Array(BAppSurrogate.class);
        // Only this local copy of the flags may gain bit 2 below; the scenario's own flags stay as
        // they are.
        long scenarioFlags = installer.tableModel.getScenario().getProcessingFlags();

        // check for any stations in the process of starting or stopping; if there are any,
        // treat the update as one that requires stopping the stations.
        if (((scenarioFlags & 4L) > 0) &&
            !((scenarioFlags & 1L) > 0) &&
            !((scenarioFlags & 2L) > 0) ) {
          // Now get the current app surrogate list for all apps
          BAppSurrogate[] allAppSurrogates = installer.getAppSurrogates();

          // Applies only when bit 4 is set without bit 1 or 2. A single station that is starting
          // or stopping is enough to switch this commit to the station-stopping path.
          for (int i = 0; i < allAppSurrogates.length; i ++) {
            BStationStatus dstatus = allAppSurrogates[i].getAppStatus();

            if( allAppSurrogates[i] instanceof BStationSurrogate && (dstatus == BStationStatus.starting || dstatus == BStationStatus.stopping))
              { scenarioFlags |= 2L;
                break;
              }
          }
        }

        //see if user needs to be prompted about stopping running stations or workbenches:
        if ((scenarioFlags & 2L) > 0 ||
                         (scenarioFlags & 1L) > 0 ||
                         (scenarioFlags & 4L) > 0) {
          // Begin a list of any Applications that should be restarted
          BAppSurrogate[] appSurrogates = installer.getAppSurrogates();
          // Candidates are apps that are starting, running or stopping. With bit 1 every such app
          // is kept; otherwise only stations are kept. Under bit 4 alone the list is later used
          // for module sync, not for a restart.
          for (int i = 0; i < appSurrogates.length; i ++)
          {
            BStationStatus appStatus = appSurrogates[i].getAppStatus();

            // Let's track all our apps, but only start them up if they're stations
            if (appStatus == BStationStatus.starting ||
                appStatus == BStationStatus.running ||
                appStatus == BStationStatus.stopping)
            {
              if ( ((scenarioFlags & 1L) > 0) ||
                appSurrogates[i] instanceof BStationSurrogate) {
                appSurrogatesToRestart.add(appSurrogates[i]);
              }
            }
          }

          // Ask only when something will actually be stopped. If the host disallows station
          // restart, no question is asked here; the apps are still stopped below and a reboot is
          // proposed instead.
          if ( (((scenarioFlags & 1L) > 0) ||
                ((scenarioFlags & 2L) > 0)) &&
              appSurrogatesToRestart.size() > 0) {
            if (daemonSession.getHostProperties().getAllowStationRestart()) {
              if (BDialog.confirm(installer,
                                     lex.getText("CommitCommand.stopApps.title"),
                                     LabelUtil.makeLabel(LexiconText.make("platDaemon", "CommitCommand.stopApps.message")),
                                     BDialog.OK | BDialog.CANCEL) != BDialog.OK) {
                // Cancelling here leaves the scenario uncommitted and nothing stopped.
                return; //THIS-EXIT
              }
            } else {
              doReboot = true;
            }
          }
        }

        if ((scenarioFlags & 0x10000L) > 0) {
          doReboot = true;
        }

        //prompt about rebooting now or later:
        if (doReboot) {
          if (BDialog.confirm(installer,
                                 lex.getText("CommitCommand.promptReboot.title"),
                                 LabelUtil.makeLabel(LexiconText.make("platDaemon", "CommitCommand.promptReboot.message")),
                                 BDialog.YES | BDialog.NO) != BDialog.YES) {
            // Declining the reboot abandons the whole commit; no app has been stopped yet at this
            // point.
            return; //THIS-EXIT
          }
        }

        //stop the running apps before installing:
        if ((((scenarioFlags & 1L) > 0) ||
             ((scenarioFlags & 2L) > 0)) &&
            (appSurrogatesToRestart.size() > 0)) {
          // The list is replaced by what stopAllApps returns, so the later restart covers exactly
          // those apps. A null type filter (bit 1) stops every app type; otherwise only stations
          // are stopped.
          appSurrogatesToRestart.clear();
          appSurrogatesToRestart.addAll(BAppSurrogate.stopAllApps(
                  daemonSession,
                          ((scenarioFlags & 1L) > 0) ? null : BStationSurrogate.TYPE, //null means all
                          null, //ord
                          installer));
        }

        //run the actual installation:
        try {
          final BWbShell shell = installer.getWbShell();
          // exitBusy sits in finally so that a failed or cancelled commit does not leave the shell
          // busy.
          try {
            if (shell != null) {
              shell.enterBusy();
            }
            installer.tableModel.getScenario().commit(installer, installer);
            // The scenario is reset only after commit returns normally; if commit throws, the old
            // scenario stays in the table model.
            installer.tableModel.resetScenario();
          }
          finally {
            if (shell != null) {
              shell.exitBusy();
            }
          }

          //post-install: cleanup and possibly start running stations up:
          daemonSession.getHostProperties().reset(); //some of the properties may have changed during installation.

          //ask the remote platform to reload.
          BRemoteDaemonPlatform.make(daemonSession, null).requestReload();

          if ((scenarioFlags & 0x20000L) > 0) {
            // Bit 0x20000 sends the OS update message after the reload request.
            daemonSession.sendMessage(OSUpdateMessage.getInstance(), 60000);
          }

          if ((scenarioFlags & 0x80000L) > 0) {
            // Bit 0x80000 applies the scenario's TCP/IP changes. Null or read-only settings are
            // skipped without notice.
            BTcpIpHostSettings tcpIpSettings = installer.tableModel.getScenario().getTcpIpChanges();
            //make sure we are not about to alter read only tcp/ip settings
            if (tcpIpSettings != null && !tcpIpSettings.getIsReadonly()) {
              TcpUtil.saveToSession(tcpIpSettings, daemonSession, false);
            }
          }

          // The reboot path returns without rebuilding the table or restarting the stopped apps.
          if (doReboot) {
            daemonSession.sendRebootRequest();
            //notify the user about the reboot:
            if (shell != null) {
              BDialog.message(shell, lex.getText(
                              "DaemonSessionView.reboot.notifyTitle",
                              new Object[] {daemonSession.getRemoteAddressString()}),
                              lex.getText(
                              "DaemonSessionView.reboot.notifyMessage",
                              new Object[] {daemonSession.getRemoteAddressString()})
                              );
            }
            return;
          }
          else if ((scenarioFlags & 0x40000L) > 0) {
            //we're not doing a full reboot, but we've just reconfigured daemon binaries.  Give
            //user the chance to bounce the daemon for expedience sake:
            if (BDialog.confirm(
                                   installer,
                                   lex.getText("CommitCommand.updateDaemon.title"),
                                   LabelUtil.makeLabel(LexiconText.make("platDaemon", "CommitCommand.updateDaemon.message")),
                                   BDialog.YES | BDialog.NO) == BDialog.YES) {
              // This path also skips the table rebuild and app restarts. It pauses 5000 ms before
              // returning, and any exception from the sleep is swallowed.
              daemonSession.sendMessage(RefreshDaemonBinariesMessage.getInstance());

              //TODO: maybe we should prompt the user to wait and give 'em a hyperlink?
              //for now we'll just wait.
              try {
                Thread.currentThread().sleep(5000);
              }
              catch (Exception e) {
              }
            }
          }
          else {
            //if we got here then the Daemon is still running and all we did was update modules.
            installer.tableModel.rebuild(); //grab the new extant set.

            // Finally we start up any Stations that were shut down and wrap up

            // Convert Array to typed array, get rid of the empty entries
            BAppSurrogate[] aAppSurrogates = (BAppSurrogate[])appSurrogatesToRestart.trim();

            // If there are entries to me managed
            if (aAppSurrogates.length > 0)
            {
              // If we stopped apps, start any previously running applications that were shutdown.
              // Otherwise, sync modules on stations.
              if (((scenarioFlags & 1L) > 0) ||
                  ((scenarioFlags & 2L) > 0)) {
                // Builds a quoted, comma-separated list of app names, e.g. "a", "b", for the
                // dialogs.
                StringBuffer buff = new StringBuffer();

                // let us restart applications that were shutdown
                for (int i = 0; i < aAppSurrogates.length; i ++)
                {

                  if (buff.length() > 0) { buff.append(", "); }
                  buff.append("\"");
                  buff.append(aAppSurrogates[i].getAppName());
                  buff.append("\"");

                  aAppSurrogates[i].startAppAsync();
                }

                // If not hosted in workbench, prompt with dialog, otherwise open ApplicationDirector
                if (shell == null) {
                  BDialog.message(
                          installer,
                          lex.getText("CommitCommand.restartApp.title"),
                          lex.getText("CommitCommand.restartApp.message", new Object[] {buff}));
                } else if (openApplicationDirector(buff.toString())) {
                  shell.hyperlink(BOrd.make(daemonSession.getNavOrd(),
                      BViewScheme.INSTANCE.parse("platDaemon:ApplicationDirector")));
                }
              } else {
                // let us sync module on restarted station only
                for (int i = 0; i < aAppSurrogates.length; i ++)
                {
                  // Under bit 4 alone nothing was stopped and the list holds only stations, so
                  // each one syncs its modules in place.
                  if (aAppSurrogates[i] instanceof BStationSurrogate)
                  {
                    ((BStationSurrogate)aAppSurrogates[i]).syncStationModulesAsync();
                  }
                }
              }
            }
          }
        }
        catch(ICancelHint.CanceledException cx) {
          // Cancellation during the install itself lands here, while the lock is still held.
          BDialog.message(installer, LexiconText.make("platform", "canceled.label").getText(null));
        }
      }
    }
    catch(ICancelHint.CanceledException cx) {
      // Catches cancellation raised outside the inner try, e.g. while stopping apps.
      BDialog.message(installer, LexiconText.make("platform", "canceled.label").getText(null));
    }
    catch(Throwable e) {
      // On any other failure, apps stopped earlier in this commit are not restarted.
      CommandUtil.error(this, e);
    }
  }//doInvokeAsync()

  /**
   * User is prompted here to ask whether to open app director or not
   */
  private boolean openApplicationDirector(String restartedApps)  {
    // Once the user ticks "don't ask", the answer is stored under the SoftwareManager options key
    // "openApplicationDirector". Later runs show only the restart message and reuse that answer.
    // Checked exceptions are wrapped in BajaRuntimeException; runtime exceptions pass through
    // unchanged.
    try {
      BOptions options = BOptions.load(BSoftwareManager.TYPE.toString(), BOptions.TYPE);
      BBoolean ok = (BBoolean) options.get("openApplicationDirector");
      boolean executeCommand;
      if (ok == null) {
        BGridPane pane = new BGridPane(1);
        pane.setRowGap(12);

        final BCheckBox dontAsk = new BCheckBox(BDaemonSessionView.lexicon.getText("CommitCommand.openApplicationDirector.dontAsk"), false);
        pane.add(null, new BLabel(BDaemonSessionView.lexicon.getText("CommitCommand.openApplicationDirector.question", new Object[] {restartedApps})));
        pane.add(null, dontAsk);
        // Only YES counts as opening; any other result is false and is stored as false if "don't
        // ask" is ticked.
        executeCommand = BDialog.confirm(
                installer,
                BDaemonSessionView.lexicon.getText("CommitCommand.openApplicationDirector.dlgTitle"),
                new BBorderPane(pane, 0, 5, 5, 5)) == BDialog.YES;
        if (dontAsk.isSelected()) {
          options.add("openApplicationDirector", BBoolean.make(executeCommand));
          options.save();
        }
      } else {
        BDialog.message(
                installer,
                lex.getText("CommitCommand.restartApp.title"),
                lex.getText("CommitCommand.restartApp.message", new Object[] {restartedApps}));
        executeCommand = ok.getBoolean();
      }
      return executeCommand;
    } catch (RuntimeException re) {
      throw re;
    } catch (Exception e) {
      throw new BajaRuntimeException(e);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Utility
  //////////////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("platDaemon");

  private BSoftwareManager installer;

  private String myMonitor = "my monitor";
}
