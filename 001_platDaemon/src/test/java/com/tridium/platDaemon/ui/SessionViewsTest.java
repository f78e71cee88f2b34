/*
 * Opens the daemon session views in the headless Workbench and checks both what they show and what
 * reaches the daemon. It covers log levels written to daemon.properties and read back by a new
 * BDaemonSurrogate, host parts added to the properties file, and text exports of a session view
 * and of the Application Director. It also covers the session home with its daemon drop-down. Some
 * tests pass option answers to workbench before the view opens, which changes what the export
 * contains.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.BDaemonLogLevel;
import com.tridium.platDaemon.BDaemonSurrogate;
import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.console.BApplicationDirector;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;

import javax.baja.platform.BStationStatus;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The daemon session views in the headless Workbench: log settings, the
 * platform view, text summaries, the session home and the daemon drop-down.
 */
public class SessionViewsTest
  extends DaemonTestHost
{
  @Test
  public void daemonLogSettingsSetALevelThatAFreshViewShows() throws Exception
  {
    workbench().open(BDaemonLogSettingsView.TYPE, wb.getSession());
    String s = shown(wb.getActiveView());
    // The current level is shown in braces, followed by every level the setting offers.
    assertTrue(s, s.contains("daemon.file {Error} of Trace | Message | Warning | Error | None"));
    assertTrue(wb.act(wb.getActiveView(), "daemon.file=Trace"));
    // Trace is stored as 0 under the log.daemon.file key.
    assertTrue(read(new File(host, "daemon/daemon.properties")).contains("log.daemon.file=0"));
    BDaemonSurrogate fresh = new BDaemonSurrogate(session());
    fresh.poll();
    // In the surrogate's map the logger name's dot is written as $2e, so daemon.file is looked up
    // as daemon$2efile.
    assertEquals(BDaemonLogLevel.trace, fresh.getLogLevels().get("daemon$2efile"));
    // Reopening the view must show the stored level rather than one the old view kept.
    wb.open(BDaemonLogSettingsView.TYPE, wb.getSession());
    assertTrue(shown(wb.getActiveView()).contains("daemon.file {Trace} of"));
  }

  @Test
  public void thePlatformViewShowsTheHostsParts() throws Exception
  {
    File props = new File(host, "daemon/daemon.properties");
    // The added part must appear under Other parts, after the modules.
    write(props, read(props) + "part.qnx-jace=4.2\n");
    workbench().open(BDaemonPlatformView.TYPE, wb.getSession());
    String s = shown(wb.getActiveView());
    assertTrue(s, s.contains("Host ID: " + session().getHostProperties().getHostId()));
    assertTrue(s, s.contains("Operating system: Linux 5.10"));
    assertTrue(s, s.contains("Modules\nbaja 4.15.0.1\nOther parts\nqnx-jace 4.2\n"));
  }

  @Test
  public void aSessionViewExportsItsTextSummary() throws Exception
  {
    // With Daemon output set to all contents, the export ends with the daemon's output, which
    // includes the log change made just before.
    workbench("Daemon output=All contents", "OK").open(BDaemonLogSettingsView.TYPE, wb.getSession());
    File txt = new File(tmp.getRoot(), "summary.txt");
    assertTrue(wb.act(wb.getActiveView(), "daemon=Warning"));
    wb.export(txt.getPath());
    String s = read(txt);
    assertTrue(s, s.startsWith("Platform summary for localhost\n"));
    assertTrue(s, s.contains("Applications (2)\n  Station demo"));
    assertTrue(s, s.contains("Daemon output\n-------------\n"));
    // Warning, set two lines above, is reported as level 2.
    assertTrue(s, s.contains("log daemon set to 2 and saved"));
  }

  @Test
  public void theApplicationDirectorExportsTheSelectedAppsOutput() throws Exception
  {
    // With platform details off, the export starts with the selected app's output instead of a
    // platform summary.
    workbench("Show platform details=false", "OK").open(BApplicationDirector.TYPE, wb.getSession());
    wb.act(wb.getActiveView(), "Start");
    // Waiting up to 5000 ms for demo to run makes sure its output already holds the start message
    // before the export.
    BStationSurrogate.make(session(), "demo").waitForStatus(BStationStatus.running, 5000);
    File txt = new File(tmp.getRoot(), "apps.txt");
    wb.export(txt.getPath());
    String s = read(txt);
    assertTrue(s, s.startsWith("\nOutput of Station demo\n"));
    assertTrue(s, s.contains("Starting station demo"));
  }

  @Test
  public void theSessionHomeListsTheToolsAndTheDropDownReopensTheView() throws Exception
  {
    workbench().open(BDaemonLogSettingsView.TYPE, wb.getSession());
    shown(wb.getActiveView());
    // The platform.png action switches to the session home, which lists each tool's type name
    // followed by its display name.
    assertTrue(wb.act(wb.getActiveView(), "platform.png"));
    String s = shown(wb.getActiveView());
    assertTrue(s, s.contains("Platform tools of localhost:" + daemon.getPort() + ":\n  PlatformAdministration  (Platform Administration)\n"
      + "  ApplicationDirector  (Application Director)\n"));
    BDaemonSessionView before = (BDaemonSessionView)wb.getActiveView();
    // Choosing the same daemon in the drop-down opens a new view of the type shown before the
    // home, not the home itself.
    assertTrue(wb.act(before, "=localhost:" + daemon.getPort()));
    assertTrue(wb.getActiveView() != before);
    assertTrue(wb.getActiveView() instanceof BDaemonLogSettingsView);
  }
}
