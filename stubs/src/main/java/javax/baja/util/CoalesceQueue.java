/*
 * Stand-in for Niagara's javax.baja.util.CoalesceQueue: a bounded queue in
 * which an item equal to one already waiting is dropped.
 */
package javax.baja.util;

public class CoalesceQueue
  extends Queue
{
  public CoalesceQueue(int max) { super(max); }

  public synchronized void enqueue(Object item)
  {
    if (!items.contains(item)) super.enqueue(item);
  }
}
