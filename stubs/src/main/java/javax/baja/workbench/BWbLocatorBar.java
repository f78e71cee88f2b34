/*
 * Stand-in for Niagara's javax.baja.workbench.BWbLocatorBar: the bar that
 * shows the ord of the active view.
 */
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbLocatorBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbLocatorBar.class);
}
