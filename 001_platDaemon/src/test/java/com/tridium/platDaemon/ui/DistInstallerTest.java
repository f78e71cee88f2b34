/*
 * Tests the distribution installer view: helpers build distribution zips under home/sw with
 * dist(...) and module jars with jar(...), and each test opens the view with a queue of dialog
 * answers, selects rows, runs Install and checks the view text and the files on the host. The
 * tests cover installing around a running station, how each row's status is derived, which wizard
 * pages an install asks for, and what Finish does when a distribution needs a daemon restart or a
 * reboot.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.command.BStartStationCommand;
import com.tridium.platDaemon.ui.distinstall.BDistInstaller;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.platform.BStationStatus;
import javax.baja.workbench.view.BWbView;

import org.junit.Test;

/**
 * The Distribution Installer in the headless Workbench, against the daemon
 * stand-in: the install through its wizard, then the rows' statuses, the
 * steps the wizard asks and what Finish does after the install.
 */
public class DistInstallerTest
  extends DaemonTestHost
{
  @Test
  public void installStopsTheRunningStationInstallsTheDistributionAndRestartsIt() throws Exception
  {
    // The distribution carries a station and a module jar, the two files checked on the host after
    // the install.
    dist("lab.dist", "<dist name=\"lab\" version=\"1.0\" description=\"Lab\"/>", "stations/lab/config.bog", "<bajaObjectGraph/>",
         "modules/alarm.jar", jar("alarm", "4.15.0.1"));
    // Starting demo first means the install must stop it and start it again.
    run(BStartStationCommand.INSTANCE, "demo");
    // Finish, "wait 2" and Close answer the install wizard and its progress dialog.
    BWbView v = open(BDistInstaller.TYPE, "Finish", "wait 2", "Close");
    String s = shown(v);
    // Clean Dists and Backups are disabled here, and the new distribution is Installable.
    assertTrue(s, s.contains("< Clean Dists > (disabled)\n< Backups > (disabled)") && s.contains(" 0 lab.dist | 1.0 | Installable | Lab"));
    assertTrue(wb.act(v, "select 0"));
    assertTrue(wb.act(v, "Install"));
    s = shown(v);
    assertTrue(s, s.contains("The running apps are stopped for the install, then restarted.") && s.contains("| Starting Station demo"));
    assertTrue(new File(host, "stations/lab/config.bog").isFile() && new File(host, "modules/alarm.jar").isFile());
    BStationSurrogate.make(session(), "demo").waitForStatus(BStationStatus.running, 5000);
    // After the install the row is selected and marked Installed, so its button reads Reinstall.
    assertTrue(s, s.contains("*0 lab.dist | 1.0 | Installed | Lab") && s.contains("< Reinstall >"));
  }

  @Test
  public void eachRowShowsItsStatusAndAnUnmetDependencyStopsAtTheErrorPage() throws Exception
  {
    // The alarm module is already on the host, so installed.dist, which holds that same jar, shows
    // as Installed.
    module(new File(host, "modules/alarm.jar"), "alarm", "4.15.0.1");
    dist("installed.dist", "<dist name=\"installed\" version=\"1\"/>", "modules/alarm.jar", jar("alarm", "4.15.0.1"));
    // A target model other than this host's makes the row "Not for this controller".
    dist("jace.dist", "<dist name=\"jace\" version=\"1\" targetModel=\"JACE-8000\"/>");
    dist("needs.dist", "<dist name=\"needs\" version=\"1\"><dependencies><dependency name=\"history\" vendorVersion=\"4.15\"/>" +
         "</dependencies></dist>", "needs.txt", "n");
    // The exclusion on alarm, which is installed, also marks old.dist as not for this controller.
    dist("old.dist", "<dist name=\"old\" version=\"1\"><exclusions><dependency name=\"alarm\" vendorVersion=\"4.0\"/></exclusions></dist>");
    // This file is not a zip, so it is left out of the count: five .dist files but "4 distribution
    // files".
    write(new File(home, "sw/broken.dist"), "not a zip");
    new File(home, "cleanDist").mkdirs();
    // The view first lists the empty cleanDist; "Up", "select 1" and "OK" answer Choose Directory,
    // and the two Cancels answer the wizard.
    BWbView v = open(BDistInstaller.TYPE, "Up", "select 1", "OK", "Cancel", "Cancel");
    String s = shown(v);
    assertTrue(s, s.contains("No distribution files in !cleanDist\n< Choose Directory >\n< Clean Dists >\n< Backups > (disabled)"));
    assertTrue(wb.act(v, "Choose Directory"));
    s = shown(v);
    assertTrue(s, s.contains("4 distribution files in !sw") && s.contains(" 0 installed.dist | 1 | Installed |") &&
      s.contains(" 1 jace.dist | 1 | Not for this controller |") && s.contains(" 3 old.dist | 1 | Not for this controller |") &&
      s.contains(" 2 needs.dist | 1 | Dependencies not met: history 4.15 |"));
    assertTrue(wb.act(v, "select 0"));
    assertTrue(shown(v).contains("< Reinstall >"));
    assertTrue(wb.act(v, "select 1"));
    // Install is refused for a row not for this controller.
    assertFalse(wb.act(v, "Install"));
    assertTrue(wb.act(v, "open 2"));
    assertTrue(wb.act(v, "Install"));
    s = shown(v);
    // The unmet dependency ends at the error page with Finish disabled, so nothing is installed.
    assertTrue(s, s.contains("history 4.15: not installed on the target and no local installable*\n* cannot be met"));
    assertTrue(s, s.contains("These dependencies are met neither by the controller nor by the local software:\n" +
      "history 4.15: not installed on the target and no local installable") && s.contains("< Finish > (disabled)"));
    assertFalse(new File(host, "needs.txt").exists());
  }

  @Test
  public void theWizardAsksOnlyForWhatTheInstallNeeds() throws Exception
  {
    // The history module is in local software, so net.dist's dependency can be met by installing
    // it alongside.
    module(new File(home, "sw/history.jar"), "history", "4.15.0.1");
    dist("plain.dist", "<dist name=\"plain\" version=\"1\"/>", "plain.txt", "p");
    dist("net.dist", "<dist name=\"net\" version=\"1\"><dependencies><dependency name=\"history\" vendorVersion=\"4.15\"/>" +
         "</dependencies><tcpip hostName=\"jace7\"/></dist>", "net.txt", "n");
    // The plain install uses only "wait 1" and Close; the rest step through the net install's
    // pages and back once.
    BWbView v = open(BDistInstaller.TYPE, "wait 1", "Close", "Next", "Back", "Next", "Next", "Finish", "wait 2", "Close");
    assertTrue(wb.act(v, "select 1"));
    assertTrue(wb.act(v, "Install"));
    String s = shown(v);
    // The plain distribution has no dependencies, running apps or settings to ask about, so no
    // wizard page is shown.
    assertTrue(s, !s.contains("=== Install plain.dist ===") && s.contains("The distribution is installed."));
    assertTrue(new File(host, "plain.txt").exists());
    // demo is started so the net install adds the page about stopping running apps.
    run(BStartStationCommand.INSTANCE, "demo");
    assertTrue(wb.act(v, "select 0"));
    assertTrue(wb.act(v, "Install"));
    s = shown(v);
    assertTrue(s, s.contains("The distribution needs these too, which will be installed with it:\nhistory 4.15.0.1\n< Back > (disabled)\n< Next >"));
    assertTrue(s, s.contains("The running apps are stopped for the install. Choose Next."));
    // The TCP/IP settings are offered but unchecked, so the host name is not applied, as the
    // properties check below shows.
    assertTrue(s, s.contains("Host Name: jace7") && s.contains("[ ] Apply the distribution's TCP/IP settings"));
    assertTrue(new File(host, "modules/history.jar").exists() && new File(host, "net.txt").exists());
    assertFalse(read(new File(host, "daemon/daemon.properties")).contains("jace7"));
  }

  @Test
  public void finishRebootsOrWaitsForTheRestartedDaemonAsTheDistributionSays() throws Exception
  {
    // daemonUpdate makes Finish wait for the restarted daemon; reboot makes it reboot the
    // controller.
    dist("daemon.dist", "<dist name=\"daemon\" version=\"1\" daemonUpdate=\"true\"/>", "bin/d.txt", "d");
    dist("reboot.dist", "<dist name=\"reboot\" version=\"1\" reboot=\"true\"/>", "r.txt", "r");
    BWbView v = open(BDistInstaller.TYPE, "wait 2", "Close", "wait 1", "Close");
    assertTrue(wb.act(v, "select 0"));
    assertTrue(wb.act(v, "Install"));
    assertTrue(wb.act(v, "select 1"));
    assertTrue(wb.act(v, "Install"));
    String s = shown(v);
    assertTrue(s, s.contains("Reconnect to the platform daemon\nsuccess") && s.contains("| Reconnected to the platform daemon."));
    assertTrue(s, s.contains("Reboot the controller\nsuccess"));
    // After the reboot the auto-start demo station comes back running.
    BStationSurrogate.make(session(), "demo").waitForStatus(BStationStatus.running, 5000);
  }

  /** A module jar's bytes. */
  private byte[] jar(String name, String version) throws Exception
  {
    // The module is built in the temporary folder and read back as bytes, so it can be placed as a
    // zip entry.
    File jar = new File(tmp.getRoot(), name + ".jar");
    module(jar, name, version);
    return Files.readAllBytes(jar.toPath());
  }

  /** A distribution in !sw: its dist.xml, then entry name, content (text or bytes) pairs. */
  private void dist(String file, String xml, Object... entries) throws Exception
  {
    // dist.xml always comes first, then the given entry name and content pairs in order.
    List<Object> all = new ArrayList<>(List.of("META-INF/dist.xml", xml));
    all.addAll(List.of(entries));
    zip(new File(home, "sw/" + file), all.toArray());
  }
}
