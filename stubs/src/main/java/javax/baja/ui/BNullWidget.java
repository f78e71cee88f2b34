/*
 * Stand-in for Niagara's javax.baja.ui.BNullWidget: an empty place in a layout.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullWidget
  extends BWidget
{
  public boolean isNull() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullWidget.class);
}
