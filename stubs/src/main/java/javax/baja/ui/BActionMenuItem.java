/*
 * Stand-in for Niagara's javax.baja.ui.BActionMenuItem: a menu item that
 * invokes a command.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem
  extends BButton
{
  public BActionMenuItem(Command command) { super(command); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
}
