/*
 * Stand-in for Niagara's javax.baja.sys.SlotCursor: iterates the slots of a
 * complex, giving each slot and, for properties, its value.
 */
package javax.baja.sys;

import java.util.List;

public class SlotCursor<T extends Slot>
  implements Cursor
{
  SlotCursor(BComplex owner, List<T> slots)
  {
    this.owner = owner;
    this.slots = slots;
  }

  public boolean next()
  {
    return ++index < slots.size();
  }

  public T slot()
  {
    return slots.get(index);
  }

  public Property property()
  {
    return (Property)slot();
  }

  public BValue get()
  {
    return owner.get(property());
  }

  public BComplex getParent()
  {
    return owner;
  }

  private final BComplex owner;
  private final List<T> slots;
  private int index = -1;
}
