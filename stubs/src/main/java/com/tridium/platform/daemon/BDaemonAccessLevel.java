/*
 * Stand-in for Niagara's com.tridium.platform.daemon.BDaemonAccessLevel: what
 * the session's user may do on the host, as the daemon reports it.
 */
package com.tridium.platform.daemon;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDaemonAccessLevel
  extends BFrozenEnum
{
  public static final BDaemonAccessLevel readonly = new BDaemonAccessLevel(0);
  public static final BDaemonAccessLevel restricted = new BDaemonAccessLevel(1);
  public static final BDaemonAccessLevel full = new BDaemonAccessLevel(2);

  private BDaemonAccessLevel(int ordinal) { super(ordinal); }

  public static BDaemonAccessLevel make(String tag) { return (BDaemonAccessLevel)full.getRange().get(tag); }

  public boolean atLeast(BDaemonAccessLevel level) { return getOrdinal() >= level.getOrdinal(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonAccessLevel.class);
}
