/*
 * Runs the station and host commands through run and checks exit codes, printed tables and the
 * log. Each test starts with demo (fox 1911, http 80) and plant (fox 1912, http 8080) idle and
 * only baja installed. Station status is checked through a fresh session's BStationSurrogate, so a
 * test can wait for a start begun by a command.
 */
package com.tridium.platDaemon.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;

import javax.baja.platform.BStationStatus;

import org.junit.Test;

/**
 * The station and host commands against the daemon stand-in.
 */
public class StationCommandsTest
  extends DaemonTestHost
{
  @Test
  public void listStationsShowsEachStationWithItsPortsAndRunningOnlyWithFlag() throws Exception
  {
    assertEquals(0, run(BListStationsCommand.INSTANCE));
    // Each row gives the name, status, fox port and http port as written at setup, then two true
    // columns.
    assertTrue(out, out.matches("(?s).*demo +idle +1911 +80 +true +true.*plant +idle +1912 +8080 .*"));
    // With -running and nothing running the command exits 4 and lists no station.
    assertEquals(4, run(BListStationsCommand.INSTANCE, "-running"));
    assertFalse(out, out.contains("demo"));
  }

  @Test
  public void startStationStartsTheNamedOrFirstStation() throws Exception
  {
    assertEquals(0, run(BStartStationCommand.INSTANCE, "plant"));
    // Waits up to 5000 ms for plant to reach running before listing again.
    BStationSurrogate.make(session(), "plant").waitForStatus(BStationStatus.running, 5000);
    assertEquals(0, run(BListStationsCommand.INSTANCE, "-running"));
    assertTrue(out, out.contains("plant") && !out.contains("demo"));

    // With no name the first station, demo, is started; straight after, it is still starting.
    assertEquals(0, run(BStartStationCommand.INSTANCE));
    assertEquals(BStationStatus.starting, BStationSurrogate.make(session(), "demo").getStationStatus());
    // Starting plant again while it runs gives 4; an unknown name gives 1 and a log line.
    assertEquals(4, run(BStartStationCommand.INSTANCE, "plant"));
    assertEquals(1, run(BStartStationCommand.INSTANCE, "nosuch"));
    assertTrue(logged(), logged().contains("Station nosuch not found"));
  }

  @Test
  public void rebootHostRestartsTheAutoStartStations() throws Exception
  {
    // After the reboot the test waits up to 5000 ms for demo to be running again.
    assertEquals(0, run(BRebootHostCommand.INSTANCE));
    BStationSurrogate demo = BStationSurrogate.make(session(), "demo");
    demo.waitForStatus(BStationStatus.running, 5000);
    assertEquals(BStationStatus.running, demo.getStationStatus());
  }

  @Test
  public void detailsPrintsPlatformModulesAndApps() throws Exception
  {
    assertEquals(0, run(BDetailsCommand.INSTANCE));
    String hostId = session().getHostProperties().getHostId();
    assertTrue(out, out.contains("Host ID:                " + hostId));
    // Both counts and rows come from setup: one baja module and two stations with their ports.
    assertTrue(out, out.matches("(?s).*Modules \\(1\\)\\s+baja +Tridium +4\\.15\\.0\\.1.*"));
    assertTrue(out, out.matches("(?s).*Applications \\(2\\)\\s+Station demo +idle +fox 1911 http 80.*"));
  }

  @Test
  public void ipConfigPrintsTheHostsSettings() throws Exception
  {
    File props = new File(host, "daemon/daemon.properties");
    // Fills in the empty address and DNS keys of daemon.properties before ipconfig reads them.
    write(props, read(props).replace("tcpip.adapter.en0.ipAddress=", "tcpip.adapter.en0.ipAddress=10.0.0.7")
      .replace("tcpip.dnsHosts=", "tcpip.dnsHosts=10.0.0.1 10.0.0.2"));
    assertEquals(0, run(BIpConfigCommand.INSTANCE));
    assertTrue(out, out.contains("Host name:                      host"));
    assertTrue(out, out.contains("IPv4 DNS hosts:                 10.0.0.1 10.0.0.2"));
    assertTrue(out, out.contains("Adapter en0 (Ethernet adapter)"));
    assertTrue(out, out.contains("IPv4 address:                 10.0.0.7"));
  }

  @Test
  public void aMissingHostOrAWrongPasswordEndsWithUsage() throws Exception
  {
    // Without -h the command exits 2 and prints its usage.
    assertEquals(2, runPlain(BListStationsCommand.INSTANCE, "-usr:admin", "-pwd:secret"));
    assertTrue(out, out.contains("plat liststations <flags>"));
    // A wrong password also exits 2, with the failed login in the log.
    assertEquals(2, runPlain(BListStationsCommand.INSTANCE, "-h:ip:localhost", "-p:" + daemon.getPort(),
      "-usr:admin", "-pwd:wrong", "-noinput"));
    assertTrue(logged(), logged().contains("authentication failed for admin"));
  }
}
