/*
 * Stand-in for Niagara's BRemoteDaemonPlatform: the daemon platform of a
 * remote host.
 */
package com.tridium.install;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.net.ConnectException;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRemoteDaemonPlatform
  extends BDaemonPlatform
{
  public static BRemoteDaemonPlatform make(BDaemonSession session, DaemonSessionTaskListener listener)
    throws ConnectException
  {
    return new BRemoteDaemonPlatform(session, listener);
  }

  protected BRemoteDaemonPlatform(BDaemonSession session, DaemonSessionTaskListener listener)
  {
    super(session, listener);
  }

  /** Asks the host to reload its services (licences, modules) without a restart. */
  public void requestReload() throws Exception
  {
    getDaemonSession().sendMessage(BDaemonSession.message("updatedaemon?reloadServices=true"));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemoteDaemonPlatform.class);
}
