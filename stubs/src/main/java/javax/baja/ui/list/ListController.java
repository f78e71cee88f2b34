/*
 * Stand-in for Niagara's javax.baja.ui.list.ListController: handles the
 * user's input to a BList: focus and double clicks.
 */
package javax.baja.ui.list;

import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;

public class ListController
{
  public BList getList() { return list; }

  public void focusGained(BFocusEvent event) {}

  public void cellDoubleClicked(BMouseEvent event, int index) {}

  BList list;
}
