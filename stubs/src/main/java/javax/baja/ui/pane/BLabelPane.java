/*
 * Stand-in for Niagara's javax.baja.ui.pane.BLabelPane: a widget with a
 * label and icon, as the tab of a BTabbedPane shows it.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLabelPane
  extends BPane
{
  public BLabelPane() { this("", null, null); }

  public BLabelPane(String label, BImage icon, BWidget content)
  {
    this.label = label;
    put("content", content);
  }

  public String getLabel() { return label; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);

  private final String label;
}
