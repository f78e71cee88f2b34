/*
 * Stand-in for Niagara's javax.baja.ui.list.BList: a widget that shows the
 * items of a ListModel, one of which may be selected. Selecting from code
 * fires nothing; select(int) and activate(int) are what a user does.
 */
package javax.baja.ui.list;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BList
  extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic listModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BList() { this(new DefaultListModel()); }

  public BList(ListModel model)
  {
    selection.list = this;
    setModel(model);
  }

  public ListModel getModel() { return model; }

  public void setModel(ListModel model)
  {
    if (this.model != null && this.model.list == this) this.model.list = null;
    this.model = model;
    model.list = this;
    selectedIndex = -1;
    selection.set(-1);
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  public int getItemCount() { return model.getItemCount(); }

  /** Adds an item to a list of the default model. */
  public void addItem(Object item) { ((DefaultListModel)model).addItem(item); }

  public void removeAllItems() { ((DefaultListModel)model).clear(); }

  public boolean isSelected(int index) { return index == getSelectedIndex() || selection.isSelected(index); }

  /** The item at the index. */
  public Object getItem(int index) { return model.getItem(index); }

  /** The selected index, or -1 when nothing is selected. */
  public int getSelectedIndex() { return selectedIndex < model.getItemCount() ? selectedIndex : -1; }

  /** Selects the index; an index outside the items selects nothing. */
  public void setSelectedIndex(int index)
  {
    selectedIndex = index >= 0 && index < model.getItemCount() ? index : -1;
    if (selection.getItem() != selectedIndex) selection.set(selectedIndex);
  }

  public ListSelection getSelection() { return selection; }

  public void setSelection(ListSelection selection)
  {
    this.selection = selection;
    selection.list = this;
  }

  public void setController(ListController controller)
  {
    this.controller = controller;
    controller.list = this;
  }

  /** Multiple selection is kept only: a user's click selects one item. */
  public void setMultipleSelection(boolean multiple) {}

  /** The selected item, or null. */
  public Object getSelectedItem()
  {
    int index = getSelectedIndex();
    return index < 0 ? null : model.getItem(index);
  }

  /** Selects the first item equal to the given one; none when it is not there. */
  public void setSelectedItem(Object item) { setSelectedIndex(indexOf(item)); }

  /** The index of the first item equal to the given one, or -1. */
  public int indexOf(Object item)
  {
    for (int i = 0; i < model.getItemCount(); i++)
    {
      Object x = model.getItem(i);
      if (x == item || (x != null && x.equals(item))) return i;
    }
    return -1;
  }

////////////////////////////////////////////////////////////////
// User actions
////////////////////////////////////////////////////////////////

  /** Selects the item as a user's click does: fires selectionModified. */
  public void select(int index)
  {
    if (!isEnabled() || index < 0 || index >= model.getItemCount()) return;
    if (controller != null) controller.focusGained(new BFocusEvent());
    setSelectedIndex(index);
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  /** Double-clicks the item: selects it, then fires actionPerformed. */
  public void activate(int index)
  {
    if (!isEnabled() || index < 0 || index >= model.getItemCount()) return;
    select(index);
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this), null);
    if (controller != null) controller.cellDoubleClicked(null, index);
  }

  /** Called by the model's updateList(): drops a selection past the end, fires listModified. */
  void modelUpdated()
  {
    if (selectedIndex >= model.getItemCount()) selectedIndex = -1;
    fire(listModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);

  private ListModel model;
  private volatile int selectedIndex = -1;
  private ListSelection selection = new ListSelection();
  private ListController controller;
}
