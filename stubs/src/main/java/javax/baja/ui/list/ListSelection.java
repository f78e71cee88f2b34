/*
 * Stand-in for Niagara's javax.baja.ui.list.ListSelection: the selected
 * items of a BList, by index. selectionChanged() follows every change.
 */
package javax.baja.ui.list;

import java.util.TreeSet;

public class ListSelection
{
  /** The selected indexes, in order. */
  public int[] getItems() { return items.stream().mapToInt(Integer::intValue).toArray(); }

  /** The first selected index, or -1. */
  public int getItem() { return items.isEmpty() ? -1 : items.first(); }

  public int getAnchor() { return getItem(); }

  public boolean isEmpty() { return items.isEmpty(); }

  public boolean isSelected(int index) { return items.contains(index); }

  public void deselectAll()
  {
    items.clear();
    if (list != null) list.setSelectedIndex(-1);
    selectionChanged();
  }

  /** Called after each change of the selection. */
  protected void selectionChanged() {}

  /** Adds the index to the selection. */
  public void select(int index)
  {
    if (list != null && (index < 0 || index >= list.getItemCount())) return;
    items.add(index);
    selectionChanged();
  }

  public void select(int[] indexes) { for (int i : indexes) select(i); }

  public void deselect(int index)
  {
    items.remove(index);
    selectionChanged();
  }

  /** Keeps only the index (none when it is negative). */
  void set(int index)
  {
    items.clear();
    if (index >= 0) items.add(index);
    selectionChanged();
  }

  BList list;
  private final TreeSet<Integer> items = new TreeSet<>();
}
