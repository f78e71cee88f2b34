/*
 * Checks that the surrogates made from one session follow the host as it changes. Station
 * surrogates are created on demand, keep their identity while their station remains, change status
 * when started and disappear when their station folder loses its config.bog. The daemon
 * surrogate's log levels follow edits to daemon.properties once it is polled. Both tests start
 * from the demo and plant stations written before each test.
 */
package com.tridium.platDaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;

import javax.baja.platform.BStationStatus;

import org.junit.Test;

/**
 * The surrogates a session keeps follow the host's apps and log categories.
 */
public class SessionSurrogatesTest
  extends DaemonTestHost
{
  @Test
  public void pollingAddsUpdatesAndRemovesApps() throws Exception
  {
    SessionSurrogates surrogates = new SessionSurrogates(session());
    // Passing true creates the surrogate if needed; the count of two is one surrogate for each
    // station written at setup.
    BAppSurrogate demo = surrogates.get(BStationSurrogate.TYPE, "demo", true);
    assertEquals(2, surrogates.getAll().length);
    assertFalse(surrogates.areAppsRunning());

    // Three changes at once: demo is started, lab is added and plant's config.bog is deleted, so
    // the count stays at two while the members change.
    demo.startAppAsync();
    station("lab", 1913, 8081);
    new File(host, "stations/plant/config.bog").delete();
    assertEquals(2, surrogates.getAll().length);
    assertSame(demo, surrogates.get(BStationSurrogate.TYPE, "demo", false));
    // startAppAsync can return before the station is up, so either status is accepted.
    assertTrue(demo.getAppStatus() == BStationStatus.starting || demo.getAppStatus() == BStationStatus.running);
    assertTrue(surrogates.areAppsRunning());
    assertNull(surrogates.get(BStationSurrogate.TYPE, "plant", false));
    assertTrue(surrogates.get(BStationSurrogate.TYPE, "lab", false) != null);
  }

  @Test
  public void theDaemonSurrogateFollowsTheLogCategories() throws Exception
  {
    BDaemonSession session = session();
    BDaemonSurrogate daemon = new SessionSurrogates(session).getDaemonSurrogate(true);
    // The four entries are the log categories in the daemon.properties the daemon writes when it
    // starts.
    assertEquals(4, daemon.getLogLevels().getPropertiesArray().length);
    File props = new File(host, "daemon/daemon.properties");
    // Renaming one key swaps one category for another; after poll the old one is gone and the new
    // one holds the level for value 1. Category names appear with their dot escaped.
    write(props, read(props).replace("log.daemon.file=3", "log.daemon.sftp=1"));
    daemon.poll();
    assertNull(daemon.getLogLevels().get("daemon$2efile"));
    assertEquals(BDaemonLogLevel.message, daemon.getLogLevels().get("daemon$2esftp"));
    // A second SessionSurrogates over the same session hands back the very same daemon surrogate
    // object, made with false so nothing new is created.
    assertSame(daemon, new SessionSurrogates(session).getDaemonSurrogate(false));
  }
}
