/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BCommandEnablePolicy:
 * when a command bound to a selection is enabled.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCommandEnablePolicy
  extends BFrozenEnum
{
  public static final BCommandEnablePolicy always = new BCommandEnablePolicy(0);
  public static final BCommandEnablePolicy anySelection = new BCommandEnablePolicy(1);
  public static final BCommandEnablePolicy singleSelection = new BCommandEnablePolicy(2);

  private BCommandEnablePolicy(int ordinal) { super(ordinal); }

  /** Whether a command of this policy is enabled with that many items selected. */
  public boolean isEnabled(int selected)
  {
    return this == always || (this == anySelection ? selected > 0 : selected == 1);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandEnablePolicy.class);
}
