/*
 * Stand-in for Niagara's javax.baja.ui.table.TableModel: the rows and
 * columns a BTable shows. updateTable() tells the table the data changed.
 */
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public abstract class TableModel
{
  public abstract int getRowCount();

  public abstract int getColumnCount();

  public abstract String getColumnName(int col);

  public abstract Object getValueAt(int row, int col);

  /** The icon of the row, or null. */
  public BImage getRowIcon(int row) { return null; }

  public boolean isColumnSortable(int col) { return false; }

  /** Sorts the rows by the column; a model that sorts overrides this. */
  public void sortByColumn(int col, boolean ascending) {}

  /** The table that shows this model, or null. */
  public BTable getTable() { return table; }

  /** Tells the table the data changed: rows past the end leave the selection. */
  public void updateTable()
  {
    if (table != null) table.modelUpdated();
  }

  /** As updateTable(); the stand-in has no columns to resize. */
  public void updateTable(boolean resizeColumns) { updateTable(); }

  BTable table;
}
