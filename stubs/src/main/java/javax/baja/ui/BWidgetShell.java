/*
 * Stand-in for Niagara's javax.baja.ui.BWidgetShell: a top level window.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidgetShell
  extends BWidget
{
  /** Shows the busy cursor; the headless shell counts the calls only. */
  public void enterBusy() { busy++; }

  public void exitBusy() { busy--; }

  public boolean isBusy() { return busy > 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);

  private int busy;
}
