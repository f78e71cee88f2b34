/*
 * Stand-in for Niagara's javax.baja.ui.list.BCheckList: a list whose items
 * each have a check box; the checked items are the selected ones. A user's
 * click on an item checks or unchecks it.
 */
package javax.baja.ui.list;

import java.util.TreeSet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckList
  extends BList
{
  public void removeAllItems()
  {
    checked.clear();
    super.removeAllItems();
  }

  public boolean isSelected(int index) { return checked.contains(index); }

  /** The checked items, in list order. */
  public Object[] getSelectedItems()
  {
    return checked.stream().filter(i -> i < getItemCount()).map(getModel()::getItem).toArray();
  }

  public void select(int index)
  {
    if (!checked.remove(index)) checked.add(index);
    super.select(index);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckList.class);

  private final TreeSet<Integer> checked = new TreeSet<>();
}
