/*
 * Stand-in for Niagara's javax.baja.ui.pane.BSplitPane: two widgets side by
 * side or one above the other.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;

public class BSplitPane
  extends BPane
{
  public BSplitPane() {}

  /**
   * Orientation and divider position are ignored here, unlike Niagara's split pane, which keeps
   * both.
   */
  public BSplitPane(BOrientation orientation, double position) {}

  public BSplitPane(BOrientation orientation, double position, BWidget w1, BWidget w2)
  {
    setWidget1(w1);
    setWidget2(w2);
  }

  public BWidget getWidget1() { return (BWidget)get("widget1"); }

  public void setWidget1(BWidget w) { put("widget1", w); }

  public void setWidget2(BWidget w) { put("widget2", w); }

  public double getDividerWidth() { return 0; }

  public void setAbsoluteDividerLocation(double location) {}

  public void setDividerPosition(double position) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSplitPane.class);
}
