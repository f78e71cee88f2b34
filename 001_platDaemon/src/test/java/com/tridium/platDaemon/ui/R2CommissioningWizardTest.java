/*
 * Runs the R2 commissioning and decommissioning wizards from the session menu against a host that
 * r2Host prepares before each test. r2Host adds R2 support to the daemon properties, builds a
 * local R2 installation in a temporary folder, places an R2 runtime dist and a config dist in sw,
 * and points the R2 tool options at the installation. The typed input lines walk the wizard page
 * by page. steps reduces the shown text to page titles so that tests can compare the order of
 * pages, including Back moves, error dialogs and the cancel prompt.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.console.BApplicationDirector;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.platform.BStationStatus;

import org.junit.Before;
import org.junit.Test;

/**
 * The R2 commissioning and decommissioning wizards, opened from the session
 * menu of the headless Workbench, on a host that supports Niagara R2, with
 * a local R2 installation and the R2 runtime distribution made for each test.
 */
public class R2CommissioningWizardTest
  extends DaemonTestHost
{
  @Before
  public void r2Host() throws Exception
  {
    // The new line is appended to the existing properties, so the default settings stay; R2
    // becomes supported but not yet enabled.
    write(new File(host, "daemon/daemon.properties"), props() + "niagaraR2Supported=true\n");
    r2 = tmp.newFolder("r2");
    // The stations folder and the four nre folders are what make this folder pass as an R2
    // installation.
    for (String d : new String[] { "nre/bin", "nre/jre", "nre/lib", "nre/modules", "stations" }) new File(r2, d).mkdirs();
    // demo gets both config.sns and config.db, while lab gets only config.db, so lab is refused as
    // a station without a snapshot.
    write(new File(r2, "stations/demo/config.sns"), STATION);
    write(new File(r2, "stations/demo/config.db"), STATION);
    write(new File(r2, "stations/lab/config.db"), STATION);
    write(new File(r2, "emb/kernel.jar"), "kernel");
    write(new File(r2, "emb/jace.dist"), "dist");
    write(new File(r2, "nre/lexicon/fr/bajaui.properties"), "ok=Oui");
    // The licence carries this host's id, so the licence step accepts it.
    write(new File(r2, "mine/license.properties"), "hostId=" + hostId() + "\n");
    // The runtime dist carries nre.properties under niagaraR2/rel, and the finished wizard must
    // install it on the host.
    zip(new File(home, "sw/r2-qnx-generic.dist"), "META-INF/dist.xml", "<dist name=\"r2-qnx-generic\" version=\"2.301\"/>",
      "niagaraR2/rel/nre/lib/nre.properties", "n");
    zip(new File(home, "sw/nre-config-Workstation.dist"), "META-INF/dist.xml", "<dist name=\"nre-config-Workstation\" version=\"4.15\"/>");
    BR2PlatformToolOptions.make().setLocalR2Installation(r2.getPath());
    // An empty exclude list keeps every folder of a station in uploads.
    BR2PlatformToolOptions.make().setDirectoryPatternExcludeList("");
  }

  /** The step titles the wizard shows, in turn (a dialog's title line too). */
  private static List<String> steps(String shown)
  {
    List<String> steps = new ArrayList<>();
    String[] lines = shown.split("\n");
    // A title is the line that follows a line starting with the wizard prompt, and a title equal
    // to the last one added is skipped. For example, Tasks, Tasks, R2 Runtime yields [Tasks, R2
    // Runtime], while Tasks, R2 Runtime, Tasks yields all three. The loop stops one line early
    // because the last line has no line after it.
    for (int i = 0; i + 1 < lines.length; i++)
      if (lines[i].startsWith("R2 Commissioning Wizard for localhost> ") && (steps.isEmpty() || !steps.get(steps.size() - 1).equals(lines[i + 1])))
        steps.add(lines[i + 1]);
    return steps;
  }

  @Test
  public void finishInstallsTheStationSoftwareLicenceAndLexiconAndEnablesR2() throws Exception
  {
    // Check All ticks every task. The lines then pick demo, the first software entry, the licence
    // file and the first lexicon. The wait before Close lets the install finish.
    String s = typed(BApplicationDirector.TYPE, "menu", "R2 Commissioning Wizard", "Check All", "Next", "Next", "Next", "Station to install=demo", "Next",
      "select 0", "Next", "=" + new File(r2, "mine/license.properties").getPath(), "Next", "select 0", "Next", "Finish", "wait 1", "Close");
    assertTrue(s, s.contains("R2 commissioning complete."));
    assertEquals(STATION, read(new File(host, "niagaraR2/rel/stations/demo/config.sns")));
    // Only the config.sns snapshot reaches the host; config.db is left behind.
    assertFalse(new File(host, "niagaraR2/rel/stations/demo/config.db").exists());
    assertEquals("kernel", read(new File(host, "niagaraR2/modules/kernel.jar")));
    assertEquals("hostId=" + hostId() + "\n", read(new File(host, "niagaraR2/rel/nre/lib/license.properties")));
    assertEquals("ok=Oui", read(new File(host, "niagaraR2/rel/nre/lexicon/fr/bajaui.properties")));
    assertEquals("n", read(new File(host, "niagaraR2/rel/nre/lib/nre.properties")));
    String p = props();
    // Finishing both enables R2 and records demo as the R2 station.
    assertTrue(p, p.contains("niagaraR2Enabled=true") && p.contains("niagaraR2.station=demo"));
  }

  @Test
  public void decommissioningStopsTheR2StationsAndDisablesR2() throws Exception
  {
    File props = new File(host, "daemon/daemon.properties");
    // R2 is enabled by hand so the decommissioning has something to undo, and a station named
    // field is then started.
    write(props, read(props) + "niagaraR2Enabled=true\n");
    write(new File(host, "niagaraR2/rel/stations/field/config.sns"), STATION);
    BDaemonSession session = session();
    session.sendMessage(BDaemonSession.message("r2station/update?name=field&autoStart=true&start=true"));
    // Waits up to 5000 ms for field to be running before the wizard opens.
    BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, session)[0].waitForStatus(BStationStatus.running, 5000);
    // The trailing menu line shows the session menu again, where the decommissioning entry must
    // now be disabled.
    String s = typed(BApplicationDirector.TYPE, "menu", "R2 Decommissioning Wizard", "Finish", "wait 1", "Close", "menu");
    assertTrue(s, s.contains("| Stopped R2 Station field\n| Disabling Niagara R2\n| Rebooting the host\n| R2 decommissioning complete."));
    assertTrue(s, s.contains("< R2 Decommissioning Wizard > (disabled)\n"));
    assertTrue(read(props).contains("niagaraR2Enabled=false"));
    // A new session must see field as idle.
    assertEquals(BStationStatus.idle, BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, session())[0].getAppStatus());
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  @Test
  public void stepsNotChosenAreSkipped() throws Exception
  {
    // Clear unticks every task, so Next goes from R2 Runtime straight to Review. After going Back
    // to Tasks and choosing only the station install, the installation and station pages appear
    // between them. The final Yes confirms the cancel prompt.
    String s = typed(BApplicationDirector.TYPE, "menu", "R2 Commissioning Wizard", "Clear", "Next", "Next", "Back", "Back", "Install an R2 station=true", "Next", "Next",
      "Next", "Next", "Cancel", "Yes");
    assertEquals(s, "[Tasks, R2 Runtime, Review, R2 Runtime, Tasks, R2 Runtime, Local R2 Installation, R2 Station, Review, "
      + "=== Cancel R2 Commissioning ===]", steps(s).toString());
  }

  @Test
  public void nextRefusesAnotherFolderAStationWithoutSnapshotAndALicenceForAnotherHost() throws Exception
  {
    write(new File(r2, "other/license.properties"), "hostId=Other-1\n");
    write(new File(r2, "none/license.properties"), "vendor=Tridium\n");
    // Each refused Next shows an error dialog and leaves the wizard on the same page, so steps
    // records that page again after the error title. The empty licence path at the end is not
    // refused and moves on to R2 Lexicons.
    String s = typed(BApplicationDirector.TYPE, "menu", "R2 Commissioning Wizard", "Check All", "Next", "Next", "Installation folder=" + home.getPath(), "Next",
      "Installation folder=" + r2.getPath(), "Next", "Station to install=lab", "Next", "Station to install=(none)", "Next", "Next",
      "=" + new File(r2, "other/license.properties").getPath(), "Next", "=" + new File(r2, "none/license.properties").getPath(), "Next",
      "=", "Next", "Cancel", "Yes");
    assertTrue(s, s.contains("=== Error ===\nThe folder chosen is not an R2 installation")
      && s.contains("=== Error ===\nThe station has no config.sns") && s.contains("=== Error ===\nThe licence is for another host id")
      && s.contains("=== Error ===\nThe file holds no hostId"));
    assertEquals(s, "[Tasks, R2 Runtime, Local R2 Installation, === Error ===, Local R2 Installation, R2 Station, === Error ===, R2 Station, "
      + "R2 Software, R2 Licence, === Error ===, R2 Licence, === Error ===, R2 Licence, R2 Lexicons, === Cancel R2 Commissioning ===]",
      steps(s).toString());
  }

  /**
   * Minimal station XML. The same text is written as config.sns and config.db and compared after
   * copies.
   */
  private static final String STATION = "<station><p n=\"httpPort\"><p n=\"publicServerPort\" v=\"81\"/></p></station>";
  /**
   * Root of the local R2 installation, made again by r2Host for each test.
   */
  private File r2;
}
