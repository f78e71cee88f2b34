/*
 * Stand-in for Niagara's com.tridium.platform.timezone.BDstSupportLevel: how
 * far a host keeps daylight saving time rules.
 */
package com.tridium.platform.timezone;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDstSupportLevel
  extends BFrozenEnum
{
  public static final BDstSupportLevel none = new BDstSupportLevel(0);
  public static final BDstSupportLevel full = new BDstSupportLevel(1);

  private BDstSupportLevel(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDstSupportLevel.class);
}
