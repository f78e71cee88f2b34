/*
 * Stand-in for Niagara's javax.baja.ui.BWidgetShell: a top level window.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidgetShell
  extends BWidget
{
  /** Shows the busy cursor; a headless shell has none. */
  public void enterBusy() {}

  public void exitBusy() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
}
