/*
 * Stand-in for Niagara's javax.baja.ui.pane.BConstrainedPane: a widget with
 * size limits (kept only).
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane
  extends BPane
{
  public BConstrainedPane() {}

  public BConstrainedPane(BWidget content) { setContent(content); }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content) { put("content", content); }

  /**
   * These size limits are ignored here; Niagara's pane applies them in layout.
   */
  public void setMinSize(double w, double h) {}

  public void setFixedSize(double w, double h) {}

  public void setMinWidth(double w) {}

  public void setMaxWidth(double w) {}

  public void setMinHeight(double h) {}

  public void setMaxHeight(double h) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
}
