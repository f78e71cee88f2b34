/*
 * Tests TCP/IP configuration, the licence manager and the station copier: each test opens a view
 * with open(type), drives it with act(...), which returns the view text after the action and its
 * dialog answers, and then checks that text and the files under host (the daemon side) or home
 * (the local side). The licence tests build licence files with license(...), and the copier tests
 * build a local station with localStation(), whose excluded files show what a copy leaves out.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.licenseinstall.BLicenseManager;
import com.tridium.platDaemon.ui.stationtransfer.BStationCopier;
import com.tridium.platDaemon.ui.stationtransfer.BStationCopierOptions;
import com.tridium.platDaemon.ui.tcpip.BTcpIpConfiguration;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * TCP/IP Configuration, the Licence Manager and the Station Copier in the
 * headless Workbench: one test per job, then the rules they rest on.
 */
public class ConfigToolsTest
  extends DaemonTestHost
{
////////////////////////////////////////////////////////////////
// TCP/IP Configuration
////////////////////////////////////////////////////////////////

  @Test
  public void tcpIpChangesReachTheDaemonAndTheLocalAudit() throws Exception
  {
    // The host name field starts as "host", the old value the audit line below shows.
    assertTrue(shown(open(BTcpIpConfiguration.TYPE)).contains("Host Name [host]"));
    act("Host Name=plant-ctl");
    act("en0 IP Address=10.0.0.5");
    // "No" answers the dialog Save raises; the new values still reach the daemon's properties.
    act("Save", "No");
    assertTrue(props().contains("tcpip.hostName=plant-ctl") && props().contains("tcpip.adapter.en0.ipAddress=10.0.0.5"));
    act("Refresh");
    String s = act("View Audit");
    // Audit lines read "field: old -> new"; the IP address had no old value, hence the empty left
    // side.
    assertTrue(s, s.contains("hostName: host -> plant-ctl") && s.contains("adapters/en0/ipAddress:  -> 10.0.0.5"));
  }

  @Test
  public void malformedAddressesNamesAndMasksAreRefused() throws Exception
  {
    open(BTcpIpConfiguration.TYPE);
    // Each pair is a field and a bad value: an octet over 255, only three octets, a mask with a
    // gap in its bits, a name starting with a hyphen, and a DNS list whose second entry is not an
    // address.
    String[][] bad = { { "en0 IP Address", "10.0.0.300" }, { "en0 IP Address", "10.0.0" }, { "en0 Subnet Mask", "255.0.255.0" },
                       { "Host Name", "-plant" }, { "DNS Servers", "10.0.0.1 dns" } };
    for (String[] b : bad)
    {
      // Refresh drops the previous bad edit, so each Save sees exactly one invalid field.
      act("Refresh");
      act(b[0] + "=" + b[1]);
      String s = act("Save");
      assertTrue(s, s.contains(b[0] + ": \"" + b[1].replace("10.0.0.1 ", "") + "\" is not valid."));
    }
    // No save succeeded, so no IP change was ever audited locally.
    assertFalse(new File(home, "audit/ipchanges.txt").exists());
  }

////////////////////////////////////////////////////////////////
// Licence Manager
////////////////////////////////////////////////////////////////

  private File license(String name, String vendor, String hostId, String brand) throws Exception
  {
    File f = new File(tmp.getRoot(), name);
    // brandId is left out entirely when brand is null; every licence here has version 1.0 and
    // never expires.
    write(f, "<license vendor=\"" + vendor + "\" hostId=\"" + hostId + "\"" + (brand == null ? "" : " brandId=\"" + brand + "\"") +
      " version=\"1.0\" expiration=\"never\"/>");
    return f;
  }

  @Test
  public void importPutsTheLicensesForThisHostAndTheDaemonReloadsThem() throws Exception
  {
    String id = hostId();
    // Both a and b name this host; other carries a different host id and must be skipped on
    // import.
    File a = license("a.license", "Tridium", id, "Tridium"), b = license("b.license", "Acme", id, null);
    File other = license("c.license", "Other", "Linux-x86-00000000", null);
    open(BLicenseManager.TYPE);
    // The file name field takes several paths separated by spaces.
    String s = act("Import", "OK", "File Name=" + a + " " + b + " " + other, "OK");
    assertTrue(s, s.contains("Host ID: " + id) && s.contains("Brand: Tridium"));
    // Rows are listed by vendor in alphabetical order; the other host's licence is absent.
    assertTrue(s, s.contains(" 0 Acme 1.0") && s.contains(" 1 Tridium 1.0") && !s.contains("Other"));
    // Exactly the two licences for this host are written to the host's licence folder.
    assertEquals(2, new File(host, "security/licenses").list().length);
    // Reading the daemon's output message shows it reloaded both licence files after the import.
    String output = new String(session().getInputStream(BDaemonSession.message("daemonoutput")).readAllBytes());
    assertTrue(output, output.contains("licenses reloaded: 2 license file(s)"));
  }

  @Test
  public void licensesExportViewAndDeleteAndCertificatesComeAndGo() throws Exception
  {
    String id = hostId();
    write(new File(host, "security/licenses/Tridium.license"), "<license vendor=\"Tridium\" hostId=\"" + id + "\" version=\"4.15\"/>");
    File cert = new File(tmp.getRoot(), "acme.certificate");
    write(cert, "<certificate vendor=\"Acme\" key=\"k\"/>");
    open(BLicenseManager.TYPE);
    act("select 0");
    // Export writes a relative name under home; the archive is a zip holding each selected licence
    // by file name.
    act("Export", "File Name=out.lar", "OK");
    try (ZipFile lar = new ZipFile(new File(home, "out.lar")))
    {
      assertTrue(lar.getEntry("Tridium.license") != null);
    }
    // The view shows the licence XML with its attributes in alphabetical order, not in the order
    // they were written.
    assertTrue(act("View", "OK").contains("| <license hostId=\"" + id + "\" vendor=\"Tridium\" version=\"4.15\"/>"));
    assertTrue(act("Add", "File Name=" + cert, "OK").contains(" 0 Acme.certificate"));
    assertTrue(new File(host, "security/licenses/Acme.certificate").isFile());
    // "in Certificates" addresses the certificates table; a bare "select 0" addresses the licence
    // table.
    act("select 0 in Certificates");
    act("Delete", "Yes");
    assertFalse(new File(host, "security/licenses/Acme.certificate").exists());
    act("select 0");
    act("Delete", "Yes");
    assertFalse(new File(host, "security/licenses/Tridium.license").exists());
  }

  @Test
  public void getOnlineAndRegisterEndInThePortalsRefusal() throws Exception
  {
    open(BLicenseManager.TYPE);
    // Getting licences online ends in the portal's refusal dialog.
    String s = act("Import", "Get online=true", "OK");
    assertTrue(s, s.contains("=== Licensing Portal ===\nThe licensing portal refused the request"));
    // The first key is malformed and refused, so the dialog asks again; the well-formed second key
    // reaches the portal, which refuses the device.
    s = act("Register", "Subscription key=ABCD", "OK", "Subscription key=ABCD-1234-EFGH-5678", "OK");
    assertTrue(s, s.contains("Not a subscription key: ABCD"));
    assertTrue(s, s.contains("=== Registration Failed ===\nThe licensing portal refused the device"));
  }

  @Test
  public void onlyLicensesOfThisHostAndBrandAreImported() throws Exception
  {
    String id = hostId();
    write(new File(host, "security/licenses/Tridium.license"), "<license vendor=\"Tridium\" hostId=\"" + id + "\" brandId=\"Tridium\"/>");
    // The host's licence sets its brand, so a licence for another brand is refused; the
    // lower-cased host id is still accepted, and the broken file is not a licence at all.
    File otherBrand = license("x.license", "Acme", id, "Honeywell"), lower = license("y.license", "Lower", id.toLowerCase(), null);
    File broken = new File(tmp.getRoot(), "z.license");
    write(broken, "<notALicense/>");
    open(BLicenseManager.TYPE);
    String s = act("Import", "OK", "File Name=" + otherBrand + " " + lower + " " + broken, "OK");
    assertTrue(s, s.contains("Lower") && !s.contains("Acme"));
    // Importing the other-brand licence alone is refused too, so the first refusal did not depend
    // on the other files.
    s = act("Import", "OK", "File Name=" + otherBrand, "OK");
    assertFalse(s, s.contains("Acme"));
  }

////////////////////////////////////////////////////////////////
// Station Copier
////////////////////////////////////////////////////////////////

  private void localStation() throws Exception
  {
    // Of these six files only config.bog and shared/notes.txt are copied; the log, lock, backup
    // and history are excluded, giving "2 files".
    for (String f : new String[] { "config.bog", "console.log", "station.lock", "config.bog.backup1", "history/h.dat", "shared/notes.txt" })
      write(new File(home, "stations/local1/" + f), f);
  }

  @Test
  public void aLocalStationIsCopiedToTheHostLessWhatIsExcluded() throws Exception
  {
    localStation();
    assertTrue(shown(open(BStationCopier.TYPE)).contains(" 0 local1"));
    act("select 0");
    String s = act("Copy >>", "OK");
    assertTrue(s, s.contains("Copied local1 to local1: 2 files"));
    assertTrue(new File(host, "stations/local1/config.bog").isFile() && new File(host, "stations/local1/shared/notes.txt").isFile());
    for (String f : new String[] { "console.log", "station.lock", "config.bog.backup1", "history" })
      assertFalse(f, new File(host, "stations/local1/" + f).exists());
  }

  @Test
  public void aRemoteStationComesBackWithItsDataOnlyWhenAsked() throws Exception
  {
    write(new File(host, "stations/demo/alarm/a.dat"), "a");
    write(new File(host, "stations/demo/demo.lock"), "l");
    open(BStationCopier.TYPE);
    // "in Stations on localhost:" plus the port addresses the remote stations table.
    act("select 0 in Stations on localhost:" + daemon.getPort());
    act("<< Copy", "OK");
    assertTrue(new File(home, "stations/demo/config.bog").isFile());
    // By default a copy back from the host leaves out alarm data and the lock file.
    assertFalse(new File(home, "stations/demo/alarm").exists() || new File(home, "stations/demo/demo.lock").exists());
    try
    {
      // The alarm data option is saved, so the finally block resets it to keep other tests on the
      // default.
      act("Options", "Copy a host's alarm data=true", "OK");
      act("select 0 in Stations on localhost:" + daemon.getPort());
      act("<< Copy", "Station name=demo2", "OK");
      assertTrue(new File(home, "stations/demo2/alarm/a.dat").isFile());
    }
    finally
    {
      // The option is set back and then saved so the reset persists.
      BStationCopierOptions.make().setCopyRemoteStationAlarmData(false);
      BStationCopierOptions.make().save();
    }
  }

  @Test
  public void copyingOntoAStationCleansItOrReplacesOnlyItsDuplicates() throws Exception
  {
    localStation();
    write(new File(host, "stations/local1/old.txt"), "old");
    write(new File(host, "stations/local1/config.bog"), "old");
    open(BStationCopier.TYPE);
    act("select 0");
    // "Replace the files it has" overwrites config.bog but keeps old.txt, which the source station
    // lacks.
    act("Copy >>", "OK", "The station exists=Replace the files it has", "OK");
    assertEquals("config.bog", read(new File(host, "stations/local1/config.bog")));
    assertTrue(new File(host, "stations/local1/old.txt").isFile());
    act("select 0");
    // "Clean the station first" empties the target before copying only config.bog, leaving one
    // file.
    act("Copy >>", "Content=Only config.bog", "OK", "The station exists=Clean the station first", "OK");
    assertEquals(1, new File(host, "stations/local1").list().length);
    act("select 0");
    // A station name containing a space is refused before anything is copied.
    String s = act("Copy >>", "Station name=bad name", "OK");
    assertTrue(s, s.contains("Not a station name: bad name"));
  }
}
