/*
 * Stand-in for Niagara's javax.baja.ui.table.TableController: hears what a
 * user does to a table's cells. BTable calls checkSelection, then cellPressed
 * for each press (a double-click comes as a second press with click count 2,
 * which cellPressed hands to cellDoubleClicked) and cellPopup for the popup
 * trigger, after it has selected the row; backgroundPressed and
 * backgroundPopup for a press below the rows.
 */
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public TableController() {}

  /** The table this controller belongs to, or null. */
  public BTable getTable() { return table; }

  protected void cellPressed(BMouseEvent event, int row, int col)
  {
    if (event.getClickCount() == 2) cellDoubleClicked(event, row, col);
  }

  protected void cellDoubleClicked(BMouseEvent event, int row, int col) {}

  protected void cellPopup(BMouseEvent event, int row, int col) {}

  /** The selection changed by a press on the row; the table has applied it. */
  protected void checkSelection(BMouseEvent event, int row) {}

  /** A press below the rows: nothing is selected any more. */
  protected void backgroundPressed(BMouseEvent event) { table.getSelection().deselectAll(); }

  protected void backgroundPopup(BMouseEvent event) {}

  void pressed(BMouseEvent event, int row, int col)
  {
    checkSelection(event, row);
    cellPressed(event, row, col);
  }

  void popup(BMouseEvent event, int row, int col) { cellPopup(event, row, col); }

  BTable table;
}
