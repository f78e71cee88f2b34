/*
 * Runs the commissioning wizard by scripts given to typed(...), which opens the software manager,
 * feeds it the listed lines and returns the transcript, and then checks that transcript together
 * with files and properties on the host. controller(...) makes the host a controller: it sets the
 * model, writes a licence for this host id at a given version, and provides a config distribution
 * that needs a given nre version, a module and a local station to copy. steps(...) reduces a
 * transcript to the pages shown, so a test can assert their order.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.softwaremanager.BSoftwareManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Commissioning Wizard, opened from the session menu of the headless
 * Workbench, on a TITAN controller with a Tridium licence for 4.15.
 */
public class CommissioningWizardTest
  extends DaemonTestHost
{
  /** A controller: model TITAN, a 4.15 licence for its host id, a config distribution and a station to copy. */
  private void controller(String licenseVersion, String configNre) throws Exception
  {
    session();
    // The default model "Workstation" is replaced; the second test relies on that default being
    // refused as not a controller.
    write(new File(host, "daemon/daemon.properties"), props().replaceFirst("model=Workstation", "model=TITAN"));
    write(new File(host, "security/licenses/tridium.license"), "<license vendor=\"Tridium\" hostId=\"" + hostId() + "\" version=\""
      + licenseVersion + "\" expiration=\"never\"/>");
    // The config distribution depends on nre at configNre, so with a 4.15 licence and configNre
    // 4.16 the licence does not allow it.
    zip(new File(home, "sw/nre-config-TITAN.dist"), "META-INF/dist.xml", "<dist name=\"nre-config-TITAN\" version=\"4.15.0.1\">"
      + "<dependencies><dependency name=\"nre\" vendorVersion=\"" + configNre + "\" part=\"nre\"/></dependencies></dist>", "etc/titan.properties", "t");
    module(new File(home, "sw/control.jar"), "control", "4.15.0.1", "baja", "4.15");
    write(new File(home, "stations/site1/config.bog"), "<bajaObjectGraph><p m=\"b=baja\" t=\"b:Station\"><p m=\"c=control\" n=\"c\" t=\"c:Ramp\"/></p></bajaObjectGraph>");
  }

  /** The first line the wizard shows after each line the user gives it that changes it: the step's title, or a dialog's. */
  private static List<String> steps(String shown)
  {
    // Only lines right after the wizard's own input prompt count, so lines typed into a dialog
    // with a different prompt are skipped.
    List<String> steps = new ArrayList<>();
    String[] lines = shown.split("\n");
    // The bound stops one short of the end so lines[i + 1] always exists.
    for (int i = 0; i + 1 < lines.length; i++)
      if (lines[i].startsWith("Commissioning Wizard for localhost> ") && !lines[i + 1].startsWith("(nothing")
          && (steps.isEmpty() || !steps.get(steps.size() - 1).equals(lines[i + 1]))) steps.add(lines[i + 1]);
    return steps;
  }

  @Test
  public void sessionMenuWizardCommissionsTheHostAndLinksToPlatformAdministration() throws Exception
  {
    controller("4.15", "4.15");
    // Clear unchecks every task, so only the station install is chosen and only the matching pages
    // follow.
    String s = typed(BSoftwareManager.TYPE, "menu", "Commissioning Wizard", "Clear", "Install a station=true", "Next",
      "Station to install=site1", "Only config.bog", "Next", "Next", "Next",
      "Current passphrase=niagara", "New passphrase=Secure#Pass2024", "Confirm passphrase=Secure#Pass2024", "Next",
      "Finish", "wait 1", "Close");
    assertTrue(s, s.contains("Software\ncontrol 4.15.0.1\nnre-config-TITAN 4.15.0.1") && s.contains("Commissioning complete."));
    assertTrue(new File(host, "stations/site1/config.bog").exists() && new File(host, "modules/control.jar").exists()
      && new File(host, "etc/titan.properties").exists());
    String p = props();
    // The passphrase is stored in properties format, where '#' is written escaped with a
    // backslash; a time zone key is written too.
    assertTrue(p, p.contains("systemPassphrase=Secure\\#Pass2024") && p.contains("time.zone="));
    assertTrue(s, s.contains("Platform Administration\nHost: localhost:" + daemon.getPort()));
  }

  @Test
  public void aWorkstationIsNotCommissionedAndTheMenuOffersTheOtherWizard() throws Exception
  {
    // On the Workstation model the wizard stops at an error, and the session menu still offers the
    // certificate wizard, which Finish ends.
    String s = typed(BSoftwareManager.TYPE, "menu", "Commissioning Wizard", "menu", "Certificate Wizard", "Finish");
    assertTrue(s, s.contains("< Session Info >\n< Commissioning Wizard >\n< Certificate Wizard >")
      && s.contains("=== Error ===\nThe host model \"Workstation\" is not a controller") && s.contains("=== Certificate Wizard ==="));
  }

  @Test
  public void stepsFollowInOrderSkippingThoseNotChosenAndCancelAsksFirst() throws Exception
  {
    controller("4.15", "4.15");
    // A local French lexicon makes the Lexicons page appear once all tasks are checked.
    Files.createDirectories(new File(home, "lexicon/fr").toPath());
    write(new File(home, "lexicon/fr/baja.lexicon"), "yes=oui");
    // After the cancel dialog, "No" returns to the Station page under the dialog's prompt, so
    // steps(...) does not record it; the second dialog equals the last step and is collapsed.
    String s = typed(BSoftwareManager.TYPE, "menu", "Commissioning Wizard", "Check All", "Next", "Next", "Next", "Station to install=site1", "Next", "Next",
      "Back", "Back", "Cancel", "No", "Cancel", "Yes");
    assertEquals(s, "[Tasks, Licences, Module Content, Station, Lexicons, Modules, Lexicons, Station, === Cancel Commissioning ===]",
      steps(s).toString());
    assertTrue(s, s.contains("Cancel Commissioning> No\nStation\n") && s.contains("Cancel Commissioning> Yes\n{localhost"));
  }

  @Test
  public void theLicensedVersionLimitsTheCoreSoftware() throws Exception
  {
    // The 4.15 licence with a config distribution needing nre 4.16 leaves no config distribution
    // the licence allows.
    controller("4.15", "4.16");
    File newer = new File(home, "new.license");
    write(newer, "<license vendor=\"Tridium\" hostId=\"" + hostId() + "\" version=\"4.16\" expiration=\"never\"/>");
    zip(new File(home, "sw/nre-core-titan.dist"), "META-INF/dist.xml", "<dist name=\"nre-core-titan\" version=\"4.16.0.1\" part=\"nre\"/>");
    String s = typed(BSoftwareManager.TYPE, "menu", "Commissioning Wizard", "Clear", "Next", "Next", "Back", "Back", "Install licences=true", "Next",
      "Install licences from a file", "=" + newer.getPath(), "Next", "Next", "Cancel", "Yes");
    // With no allowed config distribution the Next button stays disabled, so the wizard must be
    // cancelled.
    assertTrue(s, s.contains("No configuration distribution for model TITAN is available that the licence allows.")
      && s.contains("< Next > (disabled)") && s.contains("These distributions are installed:\nnre-config-TITAN 4.15.0.1\nnre-core-titan 4.16.0.1"));
  }
}
