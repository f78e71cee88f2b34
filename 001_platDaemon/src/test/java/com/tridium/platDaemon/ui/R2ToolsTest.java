/*
 * Exercises the R2 Platform Tool view in the headless Workbench. The controller's side is the
 * niagaraR2 tree under the daemon's host folder, and installations rebuilds the local R2
 * installation before every test. Tests drive the view with action lines and read its shown text,
 * then check files on both sides: local copies under r2 and controller copies under
 * host/niagaraR2. The Rules tests cover the refusals: invalid installation paths, stations without
 * a snapshot, excluded folders and licences for another host. runR2Station and delete are shared
 * helpers.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.r2tools.BR2LexiconInstaller;
import com.tridium.platDaemon.ui.r2tools.BR2LexiconInstaller.R2LexiconDirListModel;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformTool;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.FilePath;
import javax.baja.platform.BStationStatus;
import javax.baja.workbench.view.BWbView;

import org.junit.Before;
import org.junit.Test;

/**
 * The R2 Platform Tool in the headless Workbench, against the daemon
 * stand-in, with a local R2 installation made for each test.
 */
public class R2ToolsTest
  extends DaemonTestHost
{
  @Before
  public void installations() throws Exception
  {
    r2 = tmp.newFolder("r2");
    for (String d : new String[] { "nre/jre", "nre/lib", "nre/modules", "emb", "stations" }) new File(r2, d).mkdirs();
    new File(r2, "nre/bin").mkdirs();
    // The dbadmin script is copied with its file attributes so it stays executable. The relative
    // source path is resolved against the working directory.
    Files.copy(new File("../stubs/bin/dbadmin").toPath(), new File(r2, "nre/bin/dbadmin").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
    // The controller starts with an empty R2 modules folder; the first test deletes niagaraR2 to
    // get the No Niagara R2 error.
    new File(host, "niagaraR2/modules").mkdirs();
    BR2PlatformToolOptions.make().setLocalR2Installation(r2.getPath());
    BR2PlatformToolOptions.make().setDirectoryPatternExcludeList("");
  }

  @Test
  public void anInvalidInstallationIsChosenInADialogAndAControllerWithoutR2GetsItsError() throws Exception
  {
    // An installation path of ! is refused, so opening the tool asks for a folder. The home folder
    // leaves OK disabled, and the r2 folder is accepted.
    BR2PlatformToolOptions.make().setLocalR2Installation("!");
    delete(new File(host, "niagaraR2"));
    BWbView v = open(BR2PlatformTool.TYPE, "OK", "open.png", "Up", "select 0", "OK", "OK", "open.png", "Up", "select 2", "OK", "OK");
    String s = shown(v);
    assertTrue(s, s.contains("[" + home.getPath() + "] (read-only)\n< open.png >\n< OK > (disabled)"));
    assertTrue(s, s.contains("[" + r2.getPath() + "] (read-only)\n< open.png >\n< OK >\n"));
    assertTrue(s, s.contains("=== No Niagara R2 ===\nNiagara R2 is not installed on this controller"));
  }

  @Test
  public void softwareIsUploadedDownloadedAndDeletedButNotWhileAnR2StationRuns() throws Exception
  {
    write(new File(r2, "emb/kernel.jar"), "kernel");
    write(new File(r2, "emb/jace.dist"), "dist");
    write(new File(host, "niagaraR2/modules/old.jar"), "old");
    BWbView v = open(BR2PlatformTool.TYPE);
    // After the upload the remote list holds kernel.jar at 0 and old.jar at 1, so the download
    // below fetches old.jar and the delete removes kernel.jar.
    assertTrue(wb.act(v, "select 0 in Local R2 software (emb)"));
    assertTrue(wb.act(v, "Upload"));
    assertEquals("kernel", read(new File(host, "niagaraR2/modules/kernel.jar")));
    assertTrue(wb.act(v, "select 1 in R2 modules on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Download"));
    assertEquals("old", read(new File(r2, "emb/old.jar")));
    assertTrue(wb.act(v, "select 0 in R2 modules on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(host, "niagaraR2/modules/kernel.jar").exists());
    write(new File(host, "niagaraR2/modules/ext/extra.jar"), "extra");
    // The remote list is pointed at the niagaraR2 folder, and opening entry 0 twice descends two
    // folders, to the ext folder where extra.jar is listed with its 5 bytes.
    assertTrue(wb.act(v, "R2 modules on localhost:" + daemon.getPort() + "=/niagara/niagaraR2"));
    assertTrue(wb.act(v, "open 0 in R2 modules on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "open 0 in R2 modules on localhost:" + daemon.getPort()));
    assertTrue(shown(v).contains(" 0 extra.jar | 5 bytes"));

    // With an R2 station running, the same upload is refused and kernel.jar is not written again.
    runR2Station("run");
    assertTrue(wb.act(v, "select 0 in Local R2 software (emb)"));
    assertTrue(wb.act(v, "Upload"));
    assertTrue(shown(v).contains("An R2 station is running on the controller: stop it first."));
    assertFalse(new File(host, "niagaraR2/modules/kernel.jar").exists());
  }

  @Test
  public void aStationIsDownloadedDeletedAndUploadedInPlaceOfTheRemoteOnes() throws Exception
  {
    // demo holds files that must be left behind (config.db and console.txt) and a folder that must
    // go up (alarms).
    write(new File(r2, "stations/demo/config.sns"), STATION);
    write(new File(r2, "stations/demo/config.db"), STATION);
    write(new File(r2, "stations/demo/console.txt"), "c");
    write(new File(r2, "stations/demo/alarms/log.txt"), "a");
    write(new File(host, "niagaraR2/rel/stations/field/config.sns"), STATION);
    write(new File(host, "niagaraR2/rel/stations/old/config.sns"), STATION);
    BWbView v = open(BR2PlatformTool.TYPE);
    // The remote station list reads field then old: field is downloaded into the local stations
    // folder and old is deleted on the controller.
    assertTrue(wb.act(v, "Stations"));
    assertTrue(wb.act(v, "select 0 in R2 stations on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Download"));
    assertEquals(STATION, read(new File(r2, "stations/field/config.sns")));
    assertTrue(wb.act(v, "select 1 in R2 stations on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(host, "niagaraR2/rel/stations/old").exists());

    assertTrue(wb.act(v, "select 0 in Local R2 stations"));
    // The upload replaces every remote station, so only demo remains. demo becomes the R2 station
    // with autostart off.
    assertTrue(wb.act(v, "Upload"));
    assertArrayEquals(new String[] { "demo" }, new File(host, "niagaraR2/rel/stations").list());
    assertEquals("a", read(new File(host, "niagaraR2/rel/stations/demo/alarms/log.txt")));
    assertFalse(new File(host, "niagaraR2/rel/stations/demo/config.db").exists());
    assertFalse(new File(host, "niagaraR2/rel/stations/demo/console.txt").exists());
    assertTrue(props().contains("niagaraR2.station=demo"));
    BAppSurrogate[] apps = BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, session());
    assertEquals(1, apps.length);
    assertFalse(apps[0].getIsAutoStart());
  }

  @Test
  public void aControllerFileIsSavedALicenceInstalledAndALexiconFolderAddedAndDeleted() throws Exception
  {
    write(new File(host, "niagaraR2/sys/system.properties"), "a=1");
    write(new File(r2, "good.properties"), "hostId=" + hostId() + "\n");
    write(new File(r2, "nre/lexicon/fr/bajaui.properties"), "ok=Oui");
    BWbView v = open(BR2PlatformTool.TYPE, "select 1", "OK", "select 0", "OK", "Yes");
    assertTrue(wb.act(v, "Platform"));
    // The escaped \n in the action line becomes a newline in the edited text, as the saved file
    // shows.
    assertTrue(wb.act(v, "system.properties=a=2\\nb=3"));
    assertTrue(wb.act(v, "Save"));
    assertEquals("a=2\nb=3", read(new File(host, "niagaraR2/sys/system.properties")));
    // Reopening the tool shows that the saved text is read back from the controller rather than
    // kept in the view.
    wb.open(BR2PlatformTool.TYPE, wb.getSession());
    v = wb.getActiveView();
    assertTrue(wb.act(v, "Platform"));
    assertTrue(shown(v).contains("| a=2\n| b=3\n"));

    assertTrue(wb.act(v, "Install Licence"));
    assertEquals(read(new File(r2, "good.properties")), read(new File(host, "niagaraR2/rel/nre/lib/license.properties")));

    assertTrue(wb.act(v, "Lexicons"));
    assertTrue(wb.act(v, "Add"));
    assertEquals("ok=Oui", read(new File(host, "niagaraR2/rel/nre/lexicon/fr/bajaui.properties")));
    assertTrue(wb.act(v, "select 0"));
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(host, "niagaraR2/rel/nre/lexicon/fr").exists());
    // a lexicon folder dropped on the list goes where the list reads
    R2LexiconDirListModel list = new R2LexiconDirListModel(null, BR2LexiconInstaller.REMOTE_LEXICON_LOCATION);
    // The model is built without an owning view. It is loaded with a session before
    // transferDirectory copies the local fr folder.
    list.loadValue(session(), null);
    list.transferDirectory((BIDirectory)BFileSystem.INSTANCE.resolveFile(new FilePath(new File(r2, "nre/lexicon/fr").getPath())));
    assertEquals("ok=Oui", read(new File(host, "niagaraR2/rel/nre/lexicon/fr/bajaui.properties")));
  }

  @Test
  public void dbadminRunsOnTheChosenStationWithTheCredentialsGiven() throws Exception
  {
    write(new File(r2, "stations/demo/config.db"), STATION);
    write(new File(r2, "stations/lab/config.db"), "lab");
    // The credentials answer the dialog that the dbadmin run asks for, and the script reports the
    // user it ran as.
    BWbView v = open(BR2PlatformTool.TYPE, "User name=admin", "Password=pw", "OK");
    assertTrue(wb.act(v, "Database"));
    assertTrue(wb.act(v, "Station=lab"));
    assertTrue(wb.act(v, "Run dbadmin"));
    String s = "";
    // Polls up to 50 times, 100 ms apart (about 5 seconds), until dbadmin reports writing
    // config.sns; the sleep runs in the loop's update step, after each read.
    for (int i = 0; i < 50 && !s.contains("wrote config.sns"); i++, Thread.sleep(100)) s = shown(v);
    // 3 bytes is the size of lab's config.db, which shows that the chosen station and not demo was
    // used.
    assertTrue(s, s.contains("| dbadmin: opened config.db (3 bytes) as admin\n| dbadmin: wrote config.sns"));
    assertEquals("lab", read(new File(r2, "stations/lab/config.sns")));
    assertFalse(new File(r2, "stations/demo/config.sns").exists());
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  @Test
  public void anInstallationNeedsStationsAndTheFourNreFolders() throws Exception
  {
    // verifyR2Path rejects null, a blank string, a missing path and a plain file, and removing
    // nre/jre alone is enough to make it fail.
    assertTrue(BR2PlatformTool.verifyR2Path(r2.getPath()));
    assertFalse(BR2PlatformTool.verifyR2Path(null));
    assertFalse(BR2PlatformTool.verifyR2Path(" "));
    assertFalse(BR2PlatformTool.verifyR2Path(new File(r2, "missing").getPath()));
    write(new File(r2, "file"), "f");
    assertFalse(BR2PlatformTool.verifyR2Path(new File(r2, "file").getPath()));
    delete(new File(r2, "nre/jre"));
    assertFalse(BR2PlatformTool.verifyR2Path(r2.getPath()));
  }

  @Test
  public void aStationUploadNeedsItsSnapshotAndLeavesOutTheExcludedFolders() throws Exception
  {
    write(new File(r2, "stations/demo/config.db"), STATION);
    write(new File(r2, "stations/demo/history/h.txt"), "h");
    write(new File(r2, "stations/demo/web/w.txt"), "w");
    // hist* excludes the history folder by pattern, while web matches neither pattern and is
    // uploaded.
    BR2PlatformToolOptions.make().setDirectoryPatternExcludeList("hist* tmp");
    BWbView v = open(BR2PlatformTool.TYPE);
    assertTrue(wb.act(v, "Stations"));
    assertTrue(wb.act(v, "select 0 in Local R2 stations"));
    assertTrue(wb.act(v, "Upload"));
    // Without config.sns the upload is refused and nothing of demo reaches the controller.
    assertTrue(shown(v).contains("The station has no config.sns"));
    assertFalse(new File(host, "niagaraR2/rel/stations/demo").exists());
    write(new File(r2, "stations/demo/config.sns"), STATION);
    assertTrue(wb.act(v, "Upload"));
    assertEquals("w", read(new File(host, "niagaraR2/rel/stations/demo/web/w.txt")));
    assertFalse(new File(host, "niagaraR2/rel/stations/demo/history").exists());
  }

  @Test
  public void aLicenceForAnotherHostOrWithoutAHostIdIsRefused() throws Exception
  {
    write(new File(r2, "a.properties"), "hostId=Other-1\n");
    write(new File(r2, "b.properties"), "vendor=Tridium\n");
    BWbView v = open(BR2PlatformTool.TYPE, "select 0", "OK", "select 1", "OK");
    assertTrue(wb.act(v, "Platform"));
    assertTrue(wb.act(v, "Install Licence"));
    assertTrue(wb.act(v, "Install Licence"));
    String s = shown(v);
    assertTrue(s, s.contains("The licence is for another host id") && s.contains("The file holds no hostId"));
    // Neither refused licence is written to the controller.
    assertFalse(new File(host, "niagaraR2/rel/nre/lib/license.properties").exists());
  }

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  private void runR2Station(String name) throws Exception
  {
    // The snapshot is written on the controller so the daemon can start the station. The wait then
    // checks only the first R2 station returned.
    write(new File(host, "niagaraR2/rel/stations/" + name + "/config.sns"), STATION);
    BDaemonSession s = session();
    s.sendMessage(BDaemonSession.message("r2station?action=start&r2station=" + name));
    BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, s)[0].waitForStatus(BStationStatus.running, 5000);
  }

  private static void delete(File f)
  {
    // listFiles returns null for a plain file or a missing path, which ends the recursion.
    // Children are deleted before their folder because File.delete fails on a folder that is not
    // empty.
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) delete(k);
    f.delete();
  }

  private static final String STATION = "<station><p n=\"httpPort\"><p n=\"publicServerPort\" v=\"81\"/></p></station>";
  private File r2;
}
