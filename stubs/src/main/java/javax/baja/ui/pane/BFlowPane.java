/*
 * Stand-in for Niagara's javax.baja.ui.pane.BFlowPane: widgets in a row that
 * wraps.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BFlowPane
  extends BPane
{
  public BFlowPane() {}

  public BFlowPane(BHalign halign) {}

  public BFlowPane(BHalign halign, double gap) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlowPane.class);
}
