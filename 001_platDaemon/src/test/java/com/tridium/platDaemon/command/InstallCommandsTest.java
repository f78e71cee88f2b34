/*
 * Exercises module install, dist install, backup install and the jace jar command. Installables
 * are built in the sw and backups folders of the temporary local home (niagara.home points there)
 * with module and zip, and results are checked in the host folder and the log. A module's trailing
 * arguments are dependency name and version pairs, so each install must resolve against modules
 * already on the host or in sw. Exit code 0 is success; the tests expect 1 for a missing or
 * refused file or name.
 */
package com.tridium.platDaemon.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;

import java.io.File;
import java.util.HexFormat;
import java.util.zip.ZipFile;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

/**
 * The install commands against the daemon stand-in, from the local sw folder.
 */
public class InstallCommandsTest
  extends DaemonTestHost
{
  @Test
  public void moduleInstallSendsTheModuleWithItsDependencies() throws Exception
  {
    // history needs alarm, which needs baja, already on the host from setup; installing history
    // therefore sends both jars.
    module(new File(home, "sw/alarm.jar"), "alarm", "4.15.0.1", "baja", "4.15");
    module(new File(home, "sw/history.jar"), "history", "4.15.0.1", "alarm", "4.15");
    assertEquals(0, run(BModuleInstallCommand.INSTANCE, "history"));
    assertTrue(new File(host, "modules/history.jar").isFile());
    assertTrue(new File(host, "modules/alarm.jar").isFile());
    // A second run finds nothing newer, logs that all is up to date and still exits 0.
    assertEquals(0, run(BModuleInstallCommand.INSTANCE, "history"));
    assertTrue(logged(), logged().contains("All remote modules are already up to date."));
    // An unknown name exits 1 and is reported in the output.
    assertEquals(1, run(BModuleInstallCommand.INSTANCE, "nosuch"));
    assertTrue(out, out.contains("nosuch: no local installable"));
  }

  @Test
  public void moduleInstallOodUpgradesOutOfDateModules() throws Exception
  {
    module(new File(host, "modules/alarm.jar"), "alarm", "4.14.0.1");
    module(new File(home, "sw/alarm.jar"), "alarm", "4.15.0.1");
    assertEquals(0, run(BModuleInstallCommand.INSTANCE, "-ood"));
    try (ZipFile z = new ZipFile(new File(host, "modules/alarm.jar")))
    {
      // The jar name is the same before and after, so the version is read from its module.xml.
      assertTrue(new String(z.getInputStream(z.getEntry("META-INF/module.xml")).readAllBytes()).contains("4.15.0.1"));
    }
  }

  @Test
  public void distInstallInstallsTheDistributionAndStopsAndRestartsStations() throws Exception
  {
    module(new File(home, "sw/alarm.jar"), "alarm", "4.15.0.1");
    File dist = new File(home, "sw/lab.dist");
    zip(dist, "META-INF/dist.xml", "<dist name=\"lab\" version=\"1.0\"><dependencies><dependency name=\"alarm\" vendorVersion=\"4.15\"/></dependencies></dist>",
      "stations/lab/config.bog", "<bajaObjectGraph/>");
    // demo runs before the install, so the log can show it being started again afterwards.
    assertEquals(0, run(BStartStationCommand.INSTANCE, "demo"));
    assertEquals(0, run(BDistInstallCommand.INSTANCE, dist.getPath()));
    assertTrue(new File(host, "stations/lab/config.bog").isFile());
    assertTrue(new File(host, "modules/alarm.jar").isFile());
    assertTrue(logged(), logged().contains("Started demo"));
    // A dist file that doesn't exist exits 1.
    assertEquals(1, run(BDistInstallCommand.INSTANCE, new File(home, "sw/missing.dist").getPath()));
  }

  @Test
  public void distInstallTcpIpChangesNeedAChoiceWithoutInput() throws Exception
  {
    File dist = new File(home, "sw/net.dist");
    zip(dist, "META-INF/dist.xml", "<dist name=\"net\" version=\"1.0\"><tcpip hostName=\"jace7\"/></dist>", "net.txt", "n");
    // The dist carries a TCP/IP setting; run always adds -noinput, so without -tcp or -notcp the
    // command can't ask, exits 1 and writes nothing, not even net.txt.
    assertEquals(1, run(BDistInstallCommand.INSTANCE, dist.getPath()));
    assertFalse(new File(host, "net.txt").exists());
    // -notcp installs the files but leaves the host name out of daemon.properties; -tcp writes it.
    assertEquals(0, run(BDistInstallCommand.INSTANCE, "-notcp", dist.getPath()));
    assertFalse(read(new File(host, "daemon/daemon.properties")).contains("jace7"));
    assertEquals(0, run(BDistInstallCommand.INSTANCE, "-tcp", dist.getPath()));
    assertTrue(read(new File(host, "daemon/daemon.properties")).contains("tcpip.hostName=jace7"));
  }

  @Test
  public void distInstallOfAnotherPassphraseNeedsThatPassphrase() throws Exception
  {
    // The dist's pbe element holds the salt, the iteration count and a PBKDF2 HMAC-SHA256 hash of
    // the passphrase, 256 bits long, all in hex.
    byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
    byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
      .generateSecret(new PBEKeySpec("distpass".toCharArray(), salt, 1000, 256)).getEncoded();
    File dist = new File(home, "sw/secret.dist");
    zip(dist, "META-INF/dist.xml", "<dist name=\"secret\" version=\"1.0\"><pbe salt=\"" + HexFormat.of().formatHex(salt) +
      "\" iterations=\"1000\" hash=\"" + HexFormat.of().formatHex(hash) + "\"/></dist>", "secret.txt", "s");
    // With no -syspwd, or the wrong one, nothing is extracted and the exit is 1; only the matching
    // passphrase installs secret.txt.
    assertEquals(1, run(BDistInstallCommand.INSTANCE, dist.getPath()));
    assertEquals(1, run(BDistInstallCommand.INSTANCE, "-syspwd:wrong", dist.getPath()));
    assertFalse(new File(host, "secret.txt").exists());
    assertEquals(0, run(BDistInstallCommand.INSTANCE, "-syspwd:distpass", dist.getPath()));
    assertTrue(new File(host, "secret.txt").exists());
  }

  @Test
  public void backupInstallRestoresABackupDistribution() throws Exception
  {
    File backup = new File(home, "backups/backup.dist");
    zip(backup, "META-INF/dist.xml", "<dist name=\"backupdist\" version=\"1.0\"><dependencies><dependency name=\"baja\" vendorVersion=\"4.15\"/></dependencies></dist>",
      "stations/restored/config.bog", "<bajaObjectGraph/>");
    // demo is running first, so the log can show it being started again after the restore, with no
    // reboot of the host.
    assertEquals(0, run(BStartStationCommand.INSTANCE, "demo"));
    assertEquals(0, run(BBackupInstallCommand.INSTANCE, backup.getPath()));
    assertTrue(new File(host, "stations/restored/config.bog").isFile());
    assertTrue(logged(), logged().contains("Starting  Station demo") && !logged().contains("Rebooting"));
    File other = new File(home, "sw/other.dist");
    zip(other, "META-INF/dist.xml", "<dist name=\"other\" version=\"1.0\"/>");
    // A dist not recognized as a backup is refused with 1 and logged.
    assertEquals(1, run(BBackupInstallCommand.INSTANCE, other.getPath()));
    assertTrue(logged(), logged().contains("is not a backup distribution file"));
  }

  @Test
  public void jaceJarWritesARuntimeArchive() throws Exception
  {
    module(new File(home, "sw/history.jar"), "history", "4.15.0.1", "com/tridium/history/ui/BView.class", "doc/index.html");
    File dest = tmp.newFolder("jars");
    // runPlain passes no host flags, as jace jar works on the local sw folder; with one valid and
    // one unknown name the test expects 3.
    assertEquals(3, runPlain(BJaceJarCommand.INSTANCE, "-dest:" + dest, "history", "nosuch"));
    try (ZipFile z = new ZipFile(new File(dest, "history.jar")))
    {
      // The runtime jar keeps BMain but drops the class under the ui package and the doc entry.
      assertTrue(z.getEntry("com/tridium/history/BMain.class") != null);
      assertTrue(z.getEntry("com/tridium/history/ui/BView.class") == null);
      assertTrue(z.getEntry("doc/index.html") == null);
    }
    assertTrue(logged(), logged().contains("nosuch is not a valid module JAR"));
  }
}
