/*
 * Stand-in for Niagara's javax.baja.ui.table.TableSelection: which rows of
 * its table are selected. updateTable() is called after every change
 * (whether or not the rows differ); subclasses override it and call super.
 */
package javax.baja.ui.table;

import java.util.Arrays;
import java.util.TreeSet;

public class TableSelection
{
  public TableSelection() {}

  /** The table this selection belongs to, or null. */
  public BTable getTable() { return table; }

  /** The first selected row, or -1 when none is. */
  public int getRow()
  {
    int[] r = rows;
    return r.length == 0 ? -1 : r[0];
  }

  /** The selected rows, in order. */
  public int[] getRows() { return rows.clone(); }

  public boolean isEmpty() { return rows.length == 0; }

  public boolean isSelected(int row) { return Arrays.binarySearch(rows, row) >= 0; }

  public int size() { return rows.length; }

  public int getRowCount() { return size(); }

  /** Selects the row, alone unless the table allows multiple selection. */
  public void select(int row) { select(row, false); }

  /**
   * Selects the row; when exclusive (or when the table does not allow
   * multiple selection) the other rows are deselected first. A row outside
   * the table selects nothing. Both go through select(int).
   */
  public void select(int row, boolean exclusive)
  {
    if (exclusive)
    {
      // the other rows go quietly; the row is then selected as select(int), which a subclass may refine
      synchronized (lock)
      {
        rows = new int[0];
      }
      select(row);
      return;
    }
    synchronized (lock)
    {
      TreeSet<Integer> s = new TreeSet<>();
      boolean multiple = table != null && table.isMultipleSelection();
      if (multiple) for (int r : rows) s.add(r);
      if (isRow(row)) s.add(row);
      rows = toArray(s);
    }
    updateTable();
  }

  /** Selects the rows from start to end, inclusive, adding to the selection. */
  public void select(int start, int end)
  {
    synchronized (lock)
    {
      TreeSet<Integer> s = new TreeSet<>();
      for (int r : rows) s.add(r);
      for (int r = Math.min(start, end); r <= Math.max(start, end); r++) if (isRow(r)) s.add(r);
      rows = toArray(s);
    }
    updateTable();
  }

  /** Selects every row of the table. */
  public void selectAll()
  {
    if (table != null && table.getModel().getRowCount() > 0) select(0, table.getModel().getRowCount() - 1);
  }

  public void deselect(int row)
  {
    synchronized (lock)
    {
      TreeSet<Integer> s = new TreeSet<>();
      for (int r : rows) if (r != row) s.add(r);
      rows = toArray(s);
    }
    updateTable();
  }

  public void deselectAll()
  {
    synchronized (lock)
    {
      rows = new int[0];
    }
    updateTable();
  }

  /** Called after every change of the selection. */
  public void updateTable()
  {
    if (table != null) table.repaint();
  }

  /** Drops rows the model no longer has, without calling updateTable(). */
  void prune()
  {
    synchronized (lock)
    {
      TreeSet<Integer> s = new TreeSet<>();
      for (int r : rows) if (isRow(r)) s.add(r);
      rows = toArray(s);
    }
  }

  private boolean isRow(int row)
  {
    return row >= 0 && (table == null || row < table.getModel().getRowCount());
  }

  private static int[] toArray(TreeSet<Integer> s)
  {
    return s.stream().mapToInt(Integer::intValue).toArray();
  }

  BTable table;
  private final Object lock = new Object();
  private volatile int[] rows = new int[0];
}
