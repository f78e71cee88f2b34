/*
 * Stand-in for Niagara's javax.baja.ui.BMenuBar: the menus of a window, by
 * name.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenuBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuBar.class);
}
