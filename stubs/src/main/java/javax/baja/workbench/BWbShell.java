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

  /** The Workbench window of the widget: its shell, or the window of the dialog's owner. */
  public static BWbShell getWbShell(javax.baja.ui.BWidget w)
  {
    for (javax.baja.ui.BWidgetShell s = w == null ? null : w.getShell(); s != null; )
    {
      if (s instanceof BWbShell) return (BWbShell)s;
      javax.baja.ui.BWidget owner = s instanceof javax.baja.ui.BDialog ? ((javax.baja.ui.BDialog)s).getOwner() : null;
      s = owner == null ? null : owner.getShell();
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
