/*
 * Stand-in for Niagara's javax.baja.ui.list.ListSelection: which item of a
 * BList is selected (the anchor of the selection is that item).
 */
package javax.baja.ui.list;

public class ListSelection
{
  ListSelection(BList list) { this.list = list; }

  public boolean isEmpty() { return list.getSelectedIndex() < 0; }

  public int getAnchor() { return list.getSelectedIndex(); }

  /** The selected item's index, or -1. */
  public int getItem() { return list.getSelectedIndex(); }

  private final BList list;
}
