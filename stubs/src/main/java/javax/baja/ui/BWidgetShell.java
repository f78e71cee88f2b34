/*
 * Stand-in for Niagara's javax.baja.ui.BWidgetShell: a top level window.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidgetShell
  extends BWidget
{
  /** Shows the busy cursor while work runs; the headless Workbench waits while a shell is busy. */
  public synchronized void enterBusy() { busy++; }

  public synchronized void exitBusy() { if (busy > 0) busy--; }

  public synchronized boolean isBusy() { return busy > 0; }

  private int busy;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
}
