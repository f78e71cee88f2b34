/*
 * Stand-in for Niagara's javax.baja.ui.list.BCheckList: a list whose items
 * each have a check box; the checked items are the selected ones (its
 * ListSelection). A user's click on an item checks or unchecks it.
 */
package javax.baja.ui.list;

import java.util.Arrays;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BCheckList
  extends BList
{
  public void removeAllItems()
  {
    getSelection().deselectAll();
    super.removeAllItems();
  }

  public boolean isSelected(int index) { return getSelection().isSelected(index); }

  /** The checked items, in list order. */
  public Object[] getSelectedItems()
  {
    return Arrays.stream(getSelection().getItems()).filter(i -> i < getItemCount()).mapToObj(getModel()::getItem).toArray();
  }

  public void select(int index)
  {
    if (!isEnabled() || index < 0 || index >= getItemCount()) return;
    if (isSelected(index)) getSelection().deselect(index);
    else getSelection().select(index);
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckList.class);
}
