/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BCommandEnablePolicy:
 * for which selections of a table a command bound to it is enabled.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCommandEnablePolicy
  extends BFrozenEnum
{
  public static final BCommandEnablePolicy always = new BCommandEnablePolicy(0);
  public static final BCommandEnablePolicy empty = new BCommandEnablePolicy(1);
  public static final BCommandEnablePolicy singleSelection = new BCommandEnablePolicy(2);
  public static final BCommandEnablePolicy anySelection = new BCommandEnablePolicy(3);

  private BCommandEnablePolicy(int ordinal) { super(ordinal); }

  /** True when a command of this policy is enabled with that many rows selected. */
  public boolean isEnabled(int selected)
  {
    return this == always || (this == empty ? selected == 0 : this == singleSelection ? selected == 1 : selected > 0);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandEnablePolicy.class);
}
