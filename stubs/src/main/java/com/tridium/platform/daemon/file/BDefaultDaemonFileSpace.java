/*
 * Stand-in for Niagara's BDefaultDaemonFileSpace: the daemon file space that
 * a session hands out.
 */
package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDefaultDaemonFileSpace
  extends BDaemonFileSpace
{
  public BDefaultDaemonFileSpace(BDaemonSession session)
  {
    super(session, new StoreCache());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultDaemonFileSpace.class);
}
