/*
 * Stand-in for Niagara's javax.baja.ui.pane.BPane: a widget that holds
 * others. Children are kept in order; nothing is laid out.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BPane
  extends BWidget
{
  /** Puts the widget in the named place, replacing what was there. */
  protected void put(String name, BWidget w)
  {
    if (get(name) != null) remove(name);
    if (w != null) add(name, w);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPane.class);
}
