/*
 * Stand-in for Niagara's javax.baja.ui.table.TableCellRenderer: how a table
 * shows a cell: its text and icon. Nothing is painted here: the renderer
 * gives the cell's text, which the headless Workbench prints.
 */
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public class TableCellRenderer
{
  /** A cell of a table: its row, column and value. */
  public static class Cell
  {
    public Cell(BTable table, int row, int column, Object value)
    {
      this.table = table;
      this.row = row;
      this.column = column;
      this.value = value;
    }

    public final BTable table;
    public final int row;
    public final int column;
    public final Object value;
  }

  /** The text of the cell: its value's. */
  public String getCellText(Cell cell) { return String.valueOf(cell.value); }

  /** The icon shown before the text, or null. */
  public BImage getCellIcon(Cell cell) { return null; }
}
