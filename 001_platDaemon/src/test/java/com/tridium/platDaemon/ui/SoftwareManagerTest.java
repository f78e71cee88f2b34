/*
 * Checks the Software Manager's rows, which compare each module on the host with the copies in the
 * local sw folder, and the actions that change those rows. software() installs alarm and history
 * on the host, and fills sw with newer, older and extra jars, including kitControl, which needs an
 * nre part. act applies each line to the view, fails on the first line the view refuses, and
 * returns the text shown afterwards. Rows read index, name, kind, installed version, local version
 * and status.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.install.installable.BFileInstallable;
import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.softwaremanager.BSoftwareManager;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.workbench.view.BWbView;

import org.junit.Before;
import org.junit.Test;

/**
 * The Software Manager and the module and file-installable views in the
 * headless Workbench: the host's modules against the local sw folder.
 */
public class SoftwareManagerTest
  extends DaemonTestHost
{
  @Before
  public void software() throws Exception
  {
    module(new File(host, "modules/alarm.jar"), "alarm", "4.15.0.1", "baja", "4.15");
    module(new File(host, "modules/history.jar"), "history", "4.14.0.1", "alarm", "4.14");
    module(new File(home, "sw/alarm.jar"), "alarm", "4.15.0.2", "baja", "4.15");
    module(new File(home, "sw/control.jar"), "control", "4.15.0.1", "baja", "4.15");
    module(new File(home, "sw/history.jar"), "history", "4.15.0.1", "alarm", "4.15.0.2");
    // The older history in a subfolder becomes a second install choice in that row's popup.
    module(new File(home, "sw/old/history.jar"), "history", "4.14.0.9", "alarm", "4.14");
    // kitControl depends on an nre part, so its row cannot be installed without commissioning the
    // host.
    zip(new File(home, "sw/kitControl.jar"), "META-INF/module.xml",
      "<module name=\"kitControl\" vendorVersion=\"4.16.0.1\"><dependencies><dependency name=\"nre\" vendorVersion=\"4.16\" part=\"nre\"/></dependencies></module>");
  }

  private String act(BWbView v, String... lines)
  {
    // Each line is also the assertion message, so a refused action names itself in the failure.
    for (String l : lines) assertTrue(l, wb.act(v, l));
    return shown(v);
  }

  @Test
  public void installUpgradeAndCommitChangeTheHostsModules() throws Exception
  {
    BWbView v = open(BSoftwareManager.TYPE, "OK");
    String s = shown(v);
    assertTrue(s, s.contains(" 0 alarm | Module | 4.15.0.1 | 4.15.0.2 | Out of date") && s.contains(" 1 baja | Module | 4.15.0.1 |  | Not available locally")
      && s.contains(" 2 control | Module |  | 4.15.0.1 | Not installed") && s.contains("kitControl | Module |  | 4.16.0.1 | Not installed: commission the host to install"));
    // Install and Upgrade only mark rows. Commit applies them, after which both rows are up to
    // date and control.jar is on the host.
    s = act(v, "select 2", "Install", "select 0", "Upgrade", "Commit");
    assertTrue(s, s.contains("0 alarm | Module | 4.15.0.2 | 4.15.0.2 | Up to date") && s.contains("2 control | Module | 4.15.0.1 | 4.15.0.1 | Up to date"));
    assertTrue(new File(host, "modules/control.jar").exists());
  }

  @Test
  public void filterAndImportChangeTheRowsShown() throws Exception
  {
    module(new File(home, "imports/bacnet.jar"), "bacnet", "4.15.0.1", "baja", "4.15");
    BWbView v = open(BSoftwareManager.TYPE, "Import File", "File Name=imports/bacnet.jar", "OK", "Name contains=true", "Name contains=cont", "Apply");
    String s = act(v, "Import");
    // The import copies bacnet.jar into sw, and the row sorts after alarm as row 1.
    assertTrue(s, new File(home, "sw/bacnet.jar").exists() && s.contains(" 0 alarm |") && s.contains(" 1 bacnet | Module |  | 4.15.0.1 | Not installed"));
    s = act(v, "Filter");
    // The filter keeps only names containing cont, so baja and bacnet disappear while control and
    // kitControl stay.
    assertTrue(s, s.contains(" 1 control |") && s.contains(" 3 kitControl |") && !s.contains("baja |") && !s.contains("bacnet |"));
  }

  @Test
  public void installingAModuleBringsWhatItNeedsAndCancellingTakesItBack() throws Exception
  {
    BWbView v = open(BSoftwareManager.TYPE, "OK", "OK");
    String s = act(v, "select 3", "Upgrade");
    // Upgrading history lists alarm.jar as a dependency it brings in, and alarm's row is marked
    // for its own upgrade too.
    assertTrue(s, s.contains("To meet the dependencies, these are installed too:\nalarm.jar") && s.contains("| Upgrade to 4.15.0.2\n")
      && s.contains("*3 history | Module | 4.14.0.1 | 4.15.0.1 | Upgrade to 4.15.0.1"));
    // Cancelling alarm's upgrade also cancels history's, because history's new version needs it,
    // and both rows go back to Out of date.
    s = act(v, "select 0", "Cancel Upgrade");
    assertTrue(s, s.contains("These installs need what you cancel, and are cancelled too:\nhistory.jar")
      && s.contains("alarm | Module | 4.15.0.1 | 4.15.0.2 | Out of date") && s.contains("history | Module | 4.14.0.1 | 4.15.0.1 | Out of date"));
  }

  @Test
  public void installAnOlderVersionFromThePopup() throws Exception
  {
    // The dialog answer picks the older version when the popup offers both.
    BWbView v = open(BSoftwareManager.TYPE, "Install 4.14.0.9");
    String s = act(v, "popup 3");
    assertTrue(s, s.contains("< Install 4.15.0.1 >\n< Install 4.14.0.9 >") && s.contains("history | Module | 4.14.0.1 | 4.14.0.9 | Upgrade to 4.14.0.9"));
  }

  @Test
  public void uninstallingANeededModuleShowsWhatNeedsIt() throws Exception
  {
    BWbView v = open(BSoftwareManager.TYPE, "No");
    // history on the host needs alarm, so the uninstall is refused with a broken-dependency dialog
    // and the row is left unchanged.
    String s = act(v, "select 0", "Uninstall");
    assertTrue(s, s.contains("Broken Dependencies ===\nModules that need alarm:\nhistory") && s.contains("alarm | Module | 4.15.0.1 | 4.15.0.2 | Out of date"));
    // Row 4 is kitControl. Installing it asks to open the Commissioning Wizard, the No given at
    // open declines, and nothing is left to commit.
    s = act(v, "select 4", "Install");
    assertTrue(s, s.contains("Open the Commissioning Wizard?") && s.contains("Commit > (disabled)"));
  }

  @Test
  public void rowStatusFollowsTheVersionThenTheBuildTime() throws Exception
  {
    zip(new File(host, "modules/web.jar"), "META-INF/module.xml", "<module name=\"web\" vendorVersion=\"4.15.0.1\" buildMillis=\"1000\"/>");
    zip(new File(home, "sw/web.jar"), "META-INF/module.xml", "<module name=\"web\" vendorVersion=\"4.15.0.1\" buildMillis=\"2000\"/>");
    module(new File(home, "sw/baja.jar"), "baja", "4.14.0.1");
    zip(new File(home, "sw/broken.jar"), "readme.txt", "no manifest");
    String s = act(open(BSoftwareManager.TYPE), "select 1");
    // web has equal versions, so the newer local build time makes it Out of date. baja's older
    // local copy still reads Up to date but offers Downgrade. A jar without module.xml shows
    // version 0 and cannot be installed.
    assertTrue(s, s.contains("baja | Module | 4.15.0.1 | 4.14.0.1 | Up to date") && s.contains("< Downgrade >")
      && s.contains("broken | Module |  | 0 | Local file cannot be installed") && s.contains("web | Module | 4.15.0.1 | 4.15.0.1 | Out of date"));
  }

  @Test
  public void moduleAndFileInstallableViewsShowWhatTheyDescribe() throws Exception
  {
    // ModuleView is opened on a module file in sw through a tool line typed in the Software
    // Manager.
    String s = typed(BSoftwareManager.TYPE, "tool ModuleView !sw/history.jar");
    assertTrue(s, s.contains("Module: history") && s.contains("Version: 4.15.0.1") && s.contains("Dependencies\nalarm 4.15.0.2"));

    BFileInstallable installable = new BFileInstallable(BFileSystem.INSTANCE.findFile(new FilePath("!sw/control.jar")), new FilePath("!modules"));
    BWbView files = new com.tridium.platDaemon.ui.BFileInstallableView();
    wb.open(files, installable);
    assertTrue(shown(files).contains("File: control.jar"));
    // The edit only marks the view as modified; saveValue writes the new destination into the
    // installable and clears the flag.
    act(files, "Install in=!sw/saved");
    files.saveValue();
    assertTrue(installable.getDestinationDirPathBody().equals("!sw/saved") && !files.isModified());
  }
}
