/*
 * Stand-in for Niagara's javax.baja.ui.enums.BButtonStyle.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Niagara's has DEFAULT and make(); this stub, neither.
 */
public final class BButtonStyle
  extends BFrozenEnum
{
  public static final BButtonStyle normal = new BButtonStyle(0);
  public static final BButtonStyle toolBar = new BButtonStyle(1);

  private BButtonStyle(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
}
