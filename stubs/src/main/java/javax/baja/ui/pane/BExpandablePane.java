/*
 * Stand-in for Niagara's javax.baja.ui.pane.BExpandablePane: a summary
 * widget with its content below, shown expanded.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BExpandablePane
  extends BPane
{
  public BExpandablePane() {}

  public BExpandablePane(BWidget summary, BWidget content)
  {
    put("summary", summary);
    put("content", content);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpandablePane.class);
}
