/*
 * Stand-in for Niagara's javax.baja.ui.util.BTitlePane: content under a
 * title line.
 */
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BTitlePane
  extends BEdgePane
{
  public BTitlePane() {}

  public BTitlePane(String title, BWidget content) { super(new BLabel(title), null, null, null, content); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
}
