/*
 * Tests the application director view: each test opens it on the workbench session, drives it with
 * named commands through wb.act, and checks both the rendered text from shown(...) and the
 * daemon-side state read through station surrogates. moreApps runs before every test and adds two
 * more app files under the host, so the table lists four apps of three kinds. The strings given to
 * workbench(...) answer, in order, the dialogs that later actions raise, so their order must match
 * the order of those actions.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.console.BAppDirectorMenuAgent;
import com.tridium.platDaemon.ui.console.BApplicationDirector;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;

import javax.baja.platform.BStationStatus;

import org.junit.Before;
import org.junit.Test;

/**
 * The Application Director in the headless Workbench, against the daemon stand-in.
 */
public class ApplicationDirectorTest
  extends DaemonTestHost
{
  @Before
  public void moreApps() throws Exception
  {
    // The publicServerPort under soxPort, 1876, is what row 2 later shows as "sox 1876".
    write(new File(host, "sedona/blinky/app.sax"), "<sedonaApp><p n=\"soxPort\"><p n=\"publicServerPort\" v=\"1876\"/></p></sedonaApp>");
    // An R2 station is found by its config.xml, so row 3 shows "http 81, database xml" from this
    // value and this file.
    write(new File(host, "niagaraR2/rel/stations/legacy/config.xml"), "<station><p n=\"httpPort\"><p n=\"publicServerPort\" v=\"81\"/></p></station>");
  }

  @Test
  public void theTableShowsEachAppOfTheHost() throws Exception
  {
    workbench().open(BApplicationDirector.TYPE, wb.getSession());
    String s = shown(wb.getActiveView());
    assertTrue(s, s.contains("Applications on localhost:" + daemon.getPort()));
    // The leading '*' marks the selected row; with no selection made yet it is row 0, the demo
    // station.
    assertTrue(s, s.contains("*0 demo | Station | idle | fox 1911, foxs n/a, http 80, https n/a | true | true"));
    assertTrue(s, s.contains(" 1 plant | Station | idle | fox 1912, foxs n/a, http 8080, https n/a"));
    assertTrue(s, s.contains(" 2 blinky | Sedona App | idle | sox 1876, http n/a"));
    assertTrue(s, s.contains(" 3 legacy | R2 Station | idle | http 81, database xml"));
  }

  @Test
  public void startRestartAndStopChangeTheAppOnTheDaemon() throws Exception
  {
    workbench("Yes", "Yes").open(BApplicationDirector.TYPE, wb.getSession());
    BApplicationDirector director = (BApplicationDirector)wb.getActiveView();
    // After "select 1" the plant station is selected; it is idle, so Stop cannot act and wb.act
    // reports false.
    assertTrue(wb.act(director, "select 1"));
    assertFalse(wb.act(director, "Stop"));
    // Start consumes the first "Yes" answer as its confirmation.
    assertTrue(wb.act(director, "Start"));
    BStationSurrogate plant = BStationSurrogate.make(session(), "plant");
    plant.waitForStatus(BStationStatus.running, 5000);
    // The view is refreshed explicitly after the daemon changes state, so the table shows the new
    // status before it is read.
    director.doRefresh();
    assertTrue(shown(director).contains("*1 plant | Station | running"));

    // Restart consumes the second "Yes"; waiting first for stopping and then for running shows the
    // app really went down and came back.
    assertTrue(wb.act(director, "Restart"));
    plant.waitForStatus(BStationStatus.stopping, 5000);
    plant.waitForStatus(BStationStatus.running, 5000);
    director.doRefresh();
    assertTrue(wb.act(director, "Stop"));
    plant.waitForStatus(BStationStatus.idle, 5000);
    assertEquals(BStationStatus.idle, plant.getStationStatus());
  }

  @Test
  public void theStartFlagsAndOutputSettingsAreSetOnTheDaemon() throws Exception
  {
    // The first pair answers the first Output Settings dialog with a value it refuses; the second
    // pair answers the repeat with an accepted one.
    workbench("Output lines kept=50", "OK", "Output lines kept=256", "OK").open(BApplicationDirector.TYPE, wb.getSession());
    BApplicationDirector director = (BApplicationDirector)wb.getActiveView();
    // Auto-Start toggles the flag on the selected demo station, which ends up false when checked
    // below.
    assertTrue(wb.act(director, "Auto-Start"));
    assertTrue(wb.act(director, "Output Settings"));
    // 50 lines is refused because the buffer must keep at least 128, so the setting is left
    // unchanged until the second attempt.
    assertTrue(shown(director).contains("50 is below 128"));
    assertTrue(wb.act(director, "Output Settings"));
    BAppSurrogate demo = BStationSurrogate.make(session(), "demo");
    assertFalse(demo.getIsAutoStart());
    assertEquals(256, demo.getLogBufferSize());
  }

  @Test
  public void outputCanBeDumpedStreamedAndVerified() throws Exception
  {
    File stream = new File(tmp.getRoot(), "demo.txt");
    // The first two answers pick the local file for Stream Output; "wait 1" and "Close" end the
    // output dialog.
    workbench("Local file=" + stream, "OK", "wait 1", "Close").open(BApplicationDirector.TYPE, wb.getSession());
    BApplicationDirector director = (BApplicationDirector)wb.getActiveView();
    wb.act(director, "Start");
    BStationSurrogate.make(session(), "demo").waitForStatus(BStationStatus.running, 5000);
    director.doRefresh();
    assertTrue(wb.act(director, "Dump Threads"));
    assertTrue(wb.act(director, "Save Station"));
    assertTrue(wb.act(director, "Stream Output"));
    // The streamed file holds output produced by the earlier Dump Threads and Save Station
    // commands, so those must run first.
    assertTrue(read(stream), read(stream).contains("Full thread dump of station demo"));
    assertTrue(read(stream), read(stream).contains("Saved station demo"));
    assertTrue(wb.act(director, "Verify"));
    // Verify reports the demo station's component count, 6, as loaded from its configuration.
    assertTrue(shown(director).contains("The configuration of demo is valid: 6 components."));
  }

  @Test
  public void theAppViewFollowsTheSelectedAppsType() throws Exception
  {
    workbench().open(BApplicationDirector.TYPE, wb.getSession());
    BApplicationDirector director = (BApplicationDirector)wb.getActiveView();
    // Row 0 is a station, so its view offers Dump Threads.
    assertTrue(shown(director).contains("< Dump Threads >"));
    // Row 2 is the non-station app: its view has no Dump Threads, and Save App is disabled while
    // the app is idle.
    wb.act(director, "select 2");
    String s = shown(director);
    assertFalse(s, s.contains("Dump Threads"));
    assertTrue(s, s.contains("< Save App > (disabled)"));
  }

  @Test
  public void theSessionMenuStartsAnAppAndRebootStartsTheAutoStartOnes() throws Exception
  {
    // "plant > Start" picks Start under plant in the session menu, and "Yes" confirms it.
    workbench("plant > Start", "Yes").open(BApplicationDirector.TYPE, wb.getSession());
    BApplicationDirector director = (BApplicationDirector)wb.getActiveView();
    wb.openMenu(BAppDirectorMenuAgent.INSTANCE.getMenu(director, wb.getSession()));
    BStationSurrogate.make(session(), "plant").waitForStatus(BStationStatus.running, 5000);
    assertEquals(BStationStatus.running, BStationSurrogate.make(session(), "plant").getStationStatus());
    // Only plant was started from the menu, so demo is still idle at this point.
    assertEquals(BStationStatus.idle, BStationSurrogate.make(session(), "demo").getStationStatus());
    // After Reboot the demo station comes back running, because it is set to auto-start.
    assertTrue(wb.act(director, "Reboot"));
    BStationSurrogate demo = BStationSurrogate.make(session(), "demo");
    demo.waitForStatus(BStationStatus.running, 5000);
    assertEquals(BStationStatus.running, demo.getStationStatus());
  }
}
