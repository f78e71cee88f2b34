/*
 * Stand-in for Niagara's BModuleContent: which parts of a module are
 * installed on a host: the runtime only, or also its user interface, or
 * also its documentation.
 */
package com.tridium.platform.daemon;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModuleContent
  extends BFrozenEnum
{
  public static final int RUNTIME = 0;
  public static final int UI = 1;
  public static final int DOC = 2;

  public static final BModuleContent runtime = new BModuleContent(RUNTIME);
  public static final BModuleContent ui = new BModuleContent(UI);
  public static final BModuleContent doc = new BModuleContent(DOC);

  public static final BModuleContent DEFAULT = runtime;

  public static BModuleContent make(int ordinal) { return (BModuleContent)runtime.getRange().get(ordinal, false); }

  public static BModuleContent make(String tag) { return (BModuleContent)runtime.getRange().get(tag); }

  private BModuleContent(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleContent.class);
}
