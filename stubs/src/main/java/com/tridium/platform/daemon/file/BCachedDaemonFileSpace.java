/*
 * Stand-in for Niagara's BCachedDaemonFileSpace: a daemon file space whose
 * store cache is shared with an install, so that a long restore looks each
 * remote file up once. The flags, hint and listener are accepted for the
 * host's signature.
 */
package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCachedDaemonFileSpace
  extends BDaemonFileSpace
{
  public BCachedDaemonFileSpace(BDaemonSession session, boolean recursive, boolean withCrc, boolean withHidden,
    ICancelHint hint, DaemonSessionTaskListener listener)
  {
    super(session, new StoreCache());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCachedDaemonFileSpace.class);
}
