/*
 * Stand-in for Niagara's BModuleStatus: whether a module file is usable.
 */
package com.tridium.install.part;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModuleStatus
  extends BFrozenEnum
{
  public static final int OK = 0;
  public static final int BAD_MODULE = 1;
  public static final int NOMANIFEST = 2;

  public static final BModuleStatus ok = new BModuleStatus(OK);
  public static final BModuleStatus badModule = new BModuleStatus(BAD_MODULE);
  public static final BModuleStatus nomanifest = new BModuleStatus(NOMANIFEST);

  public static final BModuleStatus DEFAULT = ok;

  public static BModuleStatus make(int ordinal) { return (BModuleStatus)ok.getRange().get(ordinal, false); }

  private BModuleStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleStatus.class);
}
