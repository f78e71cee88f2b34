/*
 * Stand-in for Niagara's javax.baja.ui.list.DefaultListModel: a list model
 * that keeps its items (and their icons) itself.
 */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;

public class DefaultListModel
  extends ListModel
{
  public DefaultListModel() {}

  public DefaultListModel(Object[] items)
  {
    for (Object item : items) addItem(null, item);
  }

  public synchronized int getItemCount() { return items.size(); }

  public synchronized Object getItem(int index) { return items.get(index); }

  public synchronized BImage getItemIcon(int index) { return icons.get(index); }

  public synchronized int indexOf(Object item) { return items.indexOf(item); }

  public synchronized Object[] getItems() { return items.toArray(); }

  public void addItem(Object item) { addItem(null, item); }

  public void addItem(BImage icon, Object item)
  {
    synchronized (this)
    {
      icons.add(icon);
      items.add(item);
    }
    updateList();
  }

  public void removeItem(int index)
  {
    synchronized (this)
    {
      icons.remove(index);
      items.remove(index);
    }
    updateList();
  }

  public void removeItem(Object item)
  {
    int index = indexOf(item);
    if (index >= 0) removeItem(index);
  }

  public void clear()
  {
    synchronized (this)
    {
      icons.clear();
      items.clear();
    }
    updateList();
  }

  private final List<Object> items = new ArrayList<>();
  private final List<BImage> icons = new ArrayList<>();
}
