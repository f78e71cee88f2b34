/*
 * Stand-in for Niagara's javax.baja.ui.BToolBar: a row of widgets and
 * command buttons.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar
  extends BWidget
{
  /** Adds a button for the command. */
  public BButton add(String name, Command command)
  {
    BButton b = new BButton(command);
    add(name, b);
    return b;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);
}
