/*
 * Stand-in for Niagara's javax.baja.util.QueueFullException.
 */
package javax.baja.util;

public class QueueFullException
  extends RuntimeException
{
  public QueueFullException() { super("queue full"); }
}
