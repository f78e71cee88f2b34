/*
 * Stand-in for Niagara's javax.baja.ui.BToolBar: a row of widgets and
 * command buttons.
 */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar
  extends BWidget
{
  /** Adds a button for the command. */
  public Property add(String name, Command command) { return add(name, new BButton(command)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);
}
