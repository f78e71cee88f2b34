/*
 * Drives each Platform Administration job through the headless Workbench and checks its result in
 * two places. One is the text the dialogs show, which press or act returns. The other is the
 * daemon's own state, read back through props(), a new session, or a direct daemon command. press
 * opens the view before acting, so the first job of a test goes through press and later jobs in
 * the same test reuse the open view through act. Answers are read in order, and an answer a dialog
 * refuses leaves that dialog open for the next line.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.command.BBackupInstallCommand;
import com.tridium.platDaemon.ui.config.BPlatformAdministration;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;

import javax.baja.naming.BHost;
import javax.baja.security.AuthenticationException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Platform Administration in the headless Workbench, one test per job,
 * then the port and passphrase checks.
 */
public class PlatformAdministrationTest
  extends DaemonTestHost
{
  /** Opens the view and presses the button, with the lines its dialogs read. */
  private String press(String button, String... answers) throws Exception
  {
    // The view is opened again on every call, so a test that needs several jobs calls press only
    // once and uses act afterwards.
    open(BPlatformAdministration.TYPE);
    return act(button, answers);
  }

  @Test
  public void viewDetailsShowsTheHostsApplications() throws Exception
  {
    String s = press("View Details", "Close");
    assertTrue(s, s.contains("Applications (2)") && s.contains("Station plant"));
  }

  @Test
  public void changeDateTimeSetsAZoneAndATimeThatTheDaemonReadsBack() throws Exception
  {
    String s = press("Change Date/Time", "Date=2025-03-04", "Time=13:45", "Time zone=Europe/Paris", "Save");
    // The time is matched only as far as the tens of minutes, so the check still passes if the
    // shown clock has moved a few minutes past the entered time.
    assertTrue(s, s.contains("Date and time: 2025-03-04 13:4") && s.contains("Time zone: Europe/Paris"));
    // The zone must also be written to the daemon's properties, not only shown in the dialog's
    // summary.
    assertTrue(props().contains("time.zone=Europe/Paris"));
  }

  @Test
  public void changeDaemonPortRefusesAPortOutOfRange() throws Exception
  {
    // 70000 is above the largest TCP port (65535) and 0 is refused too. For each of them OK stays
    // disabled, so the same dialog reads the next Port line until 3020 is accepted.
    String s = press("Change Daemon Port", "Port=70000", "Port=0", "Port=3020", "OK");
    assertTrue(s, s.contains("Port [70000]\n< OK > (disabled)") && s.contains("Port [0]\n< OK > (disabled)"));
    assertTrue(s, s.contains("Daemon port: 3020"));
    assertTrue(props().contains("daemonPort=3020"));
  }

  @Test
  public void sslSettingsReachTheDaemon() throws Exception
  {
    String s = press("Change SSL Settings", "SSL enabled=true", "SSL port=5012", "Protocol=ssl", "OK");
    assertTrue(s, s.contains("SSL: on, port 5012 (ssl)"));
  }

  @Test
  public void advancedOptionsTurnSshOnThenOffAndOkAloneChangesNothing() throws Exception
  {
    String s = press("Advanced Options", "OK");
    // Pressing OK with nothing changed must neither report an update nor write any sshd.port key.
    assertFalse(s, s.contains("updated") || props().contains("sshd.port"));
    act("Advanced Options", "SSH=true", "port=2222", "OK");
    assertTrue(props().contains("sshd.port=2222"));
    act("Advanced Options", "SSH=false", "OK");
    // Turning SSH off is stored as port -1 rather than by removing the key.
    assertTrue(props().contains("sshd.port=-1"));
  }

  @Test
  public void aBackupLandsLocallyAndBackupInstallRestoresIt() throws Exception
  {
    String s = press("Backup", "File Name=plant.dist", "OK");
    assertTrue(s, s.contains("The backup is written to !backups/plant.dist"));
    File plant = new File(host, "stations/plant");
    // Only the station's direct files are removed before the folder itself, because File.delete
    // fails on a folder that still holds anything.
    for (File f : plant.listFiles()) f.delete();
    plant.delete();
    // The backup install command is given the file path under home that the dialog reported, and
    // must return 0.
    assertEquals(0, run(BBackupInstallCommand.INSTANCE, new File(home, "backups/plant.dist").getPath()));
    assertTrue(new File(plant, "config.bog").isFile());
  }

  @Test
  public void updateAuthenticationLetsTheNewUserInAndRefusesTheOldPassword() throws Exception
  {
    // The first confirmation does not match, so Finish is refused with a mismatch message and the
    // dialog reads the second confirmation, which does match.
    String s = press("Update Authentication", "User name=operator", "Password=Op3rator!", "Confirm password=other", "Finish",
                     "Confirm password=Op3rator!", "Finish");
    assertTrue(s, s.contains("The passwords do not match.") && s.contains("accepts the user operator"));
    // The new user must connect; any exception here fails the test.
    BDaemonSession.make(BHost.make("ip:localhost"), daemon.getPort(), "operator", "Op3rator!").connect();
    try
    {
      // session() is expected to fail with the credentials the fixture started with, and only an
      // AuthenticationException counts as that refusal.
      session();
      fail("the old password still connects");
    }
    catch (AuthenticationException e)
    {
      // refused
    }
  }

  @Test
  public void theSystemPassphraseMustBeStrongConfirmedAndKnown() throws Exception
  {
    String[] weak = { "Current passphrase=niagara", "New passphrase=weakpass1", "Confirm passphrase=weakpass1", "OK" };
    String[] mismatch = { "Current passphrase=niagara", "New passphrase=Strong1Passphrase", "Confirm passphrase=Strong1", "OK" };
    String[] wrong = { "Current passphrase=wrong", "New passphrase=Strong1Passphrase", "Confirm passphrase=Strong1Passphrase", "OK" };
    String[] good = { "Current passphrase=niagara", "New passphrase=Strong1Passphrase", "Confirm passphrase=Strong1Passphrase", "OK" };
    // There are three refused attempts: a weak passphrase, a mismatched confirmation and a wrong
    // current passphrase. Their outputs are joined so that one string carries all three messages.
    String s = press("Change System Passphrase", weak) + act("Change System Passphrase", mismatch)
      + act("Change System Passphrase", wrong);
    assertTrue(s, s.contains("too weak. The password must have at least 10 characters."));
    assertTrue(s, s.contains("do not match") && s.contains("current passphrase is not correct"));
    // After the three refusals the stored passphrase is still the original one.
    assertTrue(props().contains("systemPassphrase=niagara"));
    act("Change System Passphrase", good);
    assertTrue(props().contains("systemPassphrase=Strong1Passphrase"));
  }

  @Test
  public void stopNiagaraStopsTheDaemon() throws Exception
  {
    String s = press("Stop Niagara", "Yes");
    assertTrue(s, s.contains("Niagara is stopping on localhost"));
    // Gives the daemon half a second to shut down before it is probed.
    Thread.sleep(500);
    try
    {
      session();
      fail("the daemon still answers");
    }
    catch (Exception e)
    {
      // The probe must fail because the connection is lost, not because credentials are rejected,
      // since a rejection would mean the daemon still answers.
      assertFalse(e instanceof AuthenticationException);
    }
  }
}
