/*
 * Stand-in for Niagara's javax.baja.ui.list.ListModel: the items a BList
 * shows, each with an optional icon.
 */
package javax.baja.ui.list;

import javax.baja.gx.BImage;

public abstract class ListModel
{
  public abstract int getItemCount();

  public abstract Object getItem(int index);

  /** The icon of the item, or null. */
  public BImage getItemIcon(int index) { return null; }

  /** The text a list shows for the item. */
  public String getItemText(int index) { return String.valueOf(getItem(index)); }

  /** The list that shows this model, or null. */
  public BList getList() { return list; }

  /** Tells the list that the items changed. */
  public void updateList()
  {
    if (list != null) list.modelUpdated();
  }

  BList list;
}
