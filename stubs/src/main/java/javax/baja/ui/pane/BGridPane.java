/*
 * Stand-in for Niagara's javax.baja.ui.pane.BGridPane: widgets in rows of a
 * number of columns, in the order added.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane
  extends BPane
{
  public BGridPane() { this(1); }

  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public int getColumnCount() { return columnCount; }

  /**
   * Gaps, stretch, alignment and row colouring are ignored in this stub, unlike Niagara's grid
   * pane.
   */
  public void setRowGap(double gap) {}

  public void setColumnGap(double gap) {}

  public void setStretchColumn(int column) {}

  public void setStretchRow(int row) {}

  public void setHalign(BHalign halign) {}

  public void setValign(BValign valign) {}

  public void setColumnAlign(BHalign halign) {}

  public void setRowAlign(BValign valign) {}

  public void setUniformColumnWidth(boolean on) {}

  public void setUniformRowHeight(boolean on) {}

  public void setColorRows(boolean on) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  private int columnCount;
}
