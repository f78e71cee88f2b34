/*
 * Stand-in for Niagara's javax.baja.ui.BListDropDown: a drop down whose
 * choices are the items of a BList; the selected item is its value.
 * Selecting from code fires nothing; select(int) and selectItem(Object) are
 * a user's choice and fire listActionPerformed, then valueModified.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;

public class BListDropDown
  extends BDropDown
{
  public static final Topic listActionPerformed = newTopic(0, null);

  public BListDropDown() { this(new BList()); }

  public BListDropDown(ListModel model) { this(new BList(model)); }

  public BListDropDown(BList list) { this.list = list; }

  /** The list of choices (shown when the drop down is open). */
  public BList getList() { return list; }

  public int getSelectedIndex() { return list.getSelectedIndex(); }

  public void setSelectedIndex(int index) { list.setSelectedIndex(index); }

  /** The selected item, or null. */
  public Object getSelectedItem() { return list.getSelectedItem(); }

  /** Selects the first item equal to the given one; none when it is not there. */
  public void setSelectedItem(Object item) { list.setSelectedItem(item); }

////////////////////////////////////////////////////////////////
// User actions
////////////////////////////////////////////////////////////////

  /** Chooses the item at the index, as a user does from the open list. */
  public void select(int index)
  {
    if (!isEnabled() || index < 0 || index >= list.getModel().getItemCount()) return;
    list.setSelectedIndex(index);
    fire(listActionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this), null);
    fire(valueModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  /** Chooses the item equal to the given one, or else the first whose text is its string. */
  public void selectItem(Object item)
  {
    int index = list.indexOf(item);
    ListModel m = list.getModel();
    for (int i = 0; index < 0 && i < m.getItemCount(); i++)
      if (m.getItemText(i).equals(String.valueOf(item))) index = i;
    select(index);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);

  private final BList list;
}
