/*
 * Stand-in for Niagara's javax.baja.ui.table.TableController: hears what a
 * user does to a table's cells. BTable calls cellPressed for each press (a
 * double-click comes as a second press with click count 2) and cellPopup
 * for the popup trigger, after it has selected the row.
 */
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public TableController() {}

  /** The table this controller belongs to, or null. */
  public BTable getTable() { return table; }

  protected void cellPressed(BMouseEvent event, int row, int col) {}

  protected void cellPopup(BMouseEvent event, int row, int col) {}

  void pressed(BMouseEvent event, int row, int col) { cellPressed(event, row, col); }

  void popup(BMouseEvent event, int row, int col) { cellPopup(event, row, col); }

  BTable table;
}
