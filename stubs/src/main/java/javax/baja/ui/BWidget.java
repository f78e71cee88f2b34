/*
 * Stand-in for Niagara's javax.baja.ui.BWidget: a user interface element.
 * The stand-in keeps state only (children, enabled, visible); nothing is
 * laid out or painted, so sizes are zero and layout calls do nothing. The
 * headless Workbench (com.tridium.workbench.Wb) prints the tree as text.
 */
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BWidget
  extends BComponent
{
  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BWidget)) p = p.getParent();
    return (BWidget)p;
  }

  /** The shell (window) this widget is in, or null. */
  public BWidgetShell getShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWidgetShell) return (BWidgetShell)w;
    return null;
  }

  /** The window peer; a headless Workbench has none. */
  public Object widgetSupport(Object arg) { return null; }

  /** Marks the widget's shell busy while work runs for it. */
  public void enterBusy()
  {
    BWidgetShell s = getShell();
    if (s != null) s.enterBusy();
  }

  public void exitBusy()
  {
    BWidgetShell s = getShell();
    if (s != null) s.exitBusy();
  }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public Lexicon getLexicon() { return getType().getModule().getLexicon(); }

////////////////////////////////////////////////////////////////
// Edit commands (which the widget allows; only delete is asked)
////////////////////////////////////////////////////////////////

  public boolean isDeleteEnabled() { return deleteEnabled; }

  public void setDeleteEnabled(boolean enabled) { deleteEnabled = enabled; }

  public void setCutEnabled(boolean enabled) {}

  public void setCopyEnabled(boolean enabled) {}

  public void setPasteEnabled(boolean enabled) {}

  public void setPasteSpecialEnabled(boolean enabled) {}

  public void setDuplicateEnabled(boolean enabled) {}

  public void setRenameEnabled(boolean enabled) {}

  public void setDragEnabled(boolean enabled) {}

////////////////////////////////////////////////////////////////
// Layout (nothing is laid out)
////////////////////////////////////////////////////////////////

  public void computePreferredSize() {}

  public double getPreferredWidth() { return 0; }

  public double getPreferredHeight() { return 0; }

  public double getWidth() { return 0; }

  public double getHeight() { return 0; }

  public void relayout() {}

  public void setBounds(double x, double y, double w, double h) {}

  public void setPreferredSize(double w, double h) {}

  public void requestFocus() {}

  /** True for the null widget, which stands for an empty place. */
  public boolean isNull() { return false; }

  public void relayoutSync() {}

  public void repaint() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

  private boolean enabled = true;
  private boolean visible = true;
  private boolean deleteEnabled = true;
}
