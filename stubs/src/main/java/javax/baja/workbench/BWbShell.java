/*
 * Stand-in for Niagara's javax.baja.workbench.BWbShell: the Workbench window
 * that shows one view and follows hyperlinks. The headless Workbench
 * (com.tridium.workbench.Wb) is the one implementation.
 */
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.workbench.view.BWbView;

public abstract class BWbShell
  extends BWidgetShell
{
  public abstract void hyperlink(BOrd ord);

  public void hyperlink(HyperlinkInfo info) { hyperlink(info.getOrd()); }

  public abstract BWbView getActiveView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
