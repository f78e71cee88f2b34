/*
 * Checks which platform tools a daemon session lists and how the session list view moves between
 * sessions. tools joins the view type names of a session's nav children with spaces, and the
 * result is compared as one exact string, so the order of the tools matters. The first test
 * rewrites daemon.properties between checks and compares the lists of sessions made after each
 * rewrite. The second test starts another daemon with its own host folder and switches between the
 * two through the drop-down.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.acctmgt.BUserManager;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;

import javax.baja.naming.BHost;
import javax.baja.naming.BLocalHost;
import javax.baja.nav.BINavNode;

import niagarad.Niagarad;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The platform tools of a session: what the nav node factory lists from the
 * daemon's answers, and the session list view with its session drop-down.
 */
public class PlatformConnectionTest
  extends DaemonTestHost
{
  private static String tools(BDaemonSession s)
  {
    StringBuilder b = new StringBuilder();
    // Every nav child is cast to BSessionNavNode, so a child of any other type would throw
    // ClassCastException.
    for (BINavNode n : s.getNavChildren()) b.append(((BSessionNavNode)n).getViewType().getTypeName()).append(' ');
    return b.toString().trim();
  }

  @Test
  public void theFactoryListsTheToolsTheHostAllows() throws Exception
  {
    File props = new File(host, "daemon/daemon.properties");
    // With R2 both supported and enabled, R2PlatformTool is listed last, after FileTransferClient.
    write(props, "niagaraR2Supported=true\nniagaraR2Enabled=true\n");
    assertEquals("PlatformAdministration ApplicationDirector SoftwareManager StationCopier LicenseManager LexiconInstaller " +
      "TcpIpConfiguration DistInstaller UserManager FileTransferClient R2PlatformTool", tools(session()));
    // Read-only access with only the platforminfo and files servlets drops UserManager,
    // FileTransferClient and R2PlatformTool from the list.
    write(props, "accessLevel=readonly\nservlets=platforminfo,files\n");
    assertEquals("PlatformAdministration ApplicationDirector SoftwareManager StationCopier LicenseManager LexiconInstaller " +
      "TcpIpConfiguration DistInstaller", tools(session()));
    write(props, "");
    // Connecting through the local host instead of ip:localhost lists UserManager but not
    // StationCopier, DistInstaller or FileTransferClient.
    BDaemonSession local = BDaemonSession.make(BLocalHost.INSTANCE, daemon.getPort(), "admin", "secret");
    local.connect();
    assertEquals("PlatformAdministration ApplicationDirector SoftwareManager LicenseManager LexiconInstaller " +
      "TcpIpConfiguration UserManager", tools(local));
  }

  @Test
  public void theListViewOpensAToolAndItsDropDownThePickedSession() throws Exception
  {
    File other = tmp.newFolder("other");
    write(new File(other, "daemon/daemon.properties"), "servlets=platforminfo\n");
    // The second daemon, started on port 0 with only the platforminfo servlet, offers just
    // Platform Administration; finally stops it even when an assertion fails.
    Niagarad second = Niagarad.start(other, 0, "admin", "secret");
    try
    {
      workbench().connect(BHost.make("ip:localhost"), second.getPort(), "admin", "secret");
      wb.open(BPlatformSessionListView.TYPE, wb.getSession());
      String s = shown(wb.getActiveView());
      assertTrue(s, s.contains("   Name\n 0 Platform Administration\n"));
      assertFalse(s, s.contains("User Manager"));
      // Picking the first daemon in the drop-down relists the tools for that session, where User
      // Manager appears as row 8.
      assertTrue(wb.act(wb.getActiveView(), "=localhost:" + daemon.getPort()));
      s = shown(wb.getActiveView());
      assertTrue(s, s.contains(" 8 User Manager\n"));
      assertTrue(wb.act(wb.getActiveView(), "open 8"));
      assertTrue(wb.getActiveView() instanceof BUserManager);
      // The opened view belongs to the session picked in the drop-down, not to the one the list
      // view was first opened on.
      assertEquals(daemon.getPort(), ((BUserManager)wb.getActiveView()).getDaemonSession().getPort());
    }
    finally
    {
      second.stop();
    }
  }
}
