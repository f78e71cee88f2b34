/*
 * Stand-in for Niagara's javax.baja.sys.BComponentEvent: what changed on a
 * component.
 */
package javax.baja.sys;

public class BComponentEvent
  extends BObject
{
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_REMOVED = 2;

  public BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx)
  {
    this.id = id;
    this.source = source;
    this.slot = slot;
    this.value = value;
  }

  public int getId() { return id; }

  public BComponent getSourceComponent() { return source; }

  public Slot getSlot() { return slot; }

  public String getSlotName() { return slot.getName(); }

  public BValue getValue() { return value; }

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
}
