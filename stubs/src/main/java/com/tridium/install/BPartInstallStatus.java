/*
 * Stand-in for Niagara's BPartInstallStatus: what an install scenario does
 * to a part of the target: nothing (the target lacks it, or keeps it as it
 * is), install, upgrade, reinstall, downgrade or uninstall it.
 */
package com.tridium.install;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPartInstallStatus
  extends BFrozenEnum
{
  public static final BPartInstallStatus notFound = new BPartInstallStatus(0);
  public static final BPartInstallStatus noChange = new BPartInstallStatus(1);
  public static final BPartInstallStatus install = new BPartInstallStatus(2);
  public static final BPartInstallStatus upgrade = new BPartInstallStatus(3);
  public static final BPartInstallStatus reinstall = new BPartInstallStatus(4);
  public static final BPartInstallStatus downgrade = new BPartInstallStatus(5);
  public static final BPartInstallStatus uninstall = new BPartInstallStatus(6);

  public static final BPartInstallStatus DEFAULT = noChange;

  private BPartInstallStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPartInstallStatus.class);
}
