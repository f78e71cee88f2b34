/*
 * Stand-in for Niagara's DaemonPlatformUtil: before the runtime itself is
 * replaced, stations that have not stopped are killed.
 */
package com.tridium.install;

import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

public final class DaemonPlatformUtil
{
  private DaemonPlatformUtil() {}

  public static void doExtraStationShutdownTasks(BDaemonPlatform platform, DaemonSessionTaskListener listener,
    ICancelHint hint) throws Exception
  {
    for (BStationSurrogate s : BStationSurrogate.makeAll(platform.getDaemonSession()))
    {
      if (s.getStationStatus() == BStationStatus.idle) continue;
      DaemonSessionTask task = new DaemonSessionTask(s.getStationName(),
        Lexicon.make("platform").getText("app.killing", new Object[] { s.toString(null) }), 0);
      if (listener != null) listener.taskStarted(task);
      s.killAppAsync();
      s.waitForStatus(BStationStatus.idle, 30000);
      if (listener != null) listener.taskFinished(task);
    }
  }
}
