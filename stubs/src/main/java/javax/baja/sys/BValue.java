/*
 * Stand-in for Niagara's javax.baja.sys.BValue: an object that can be held
 * in a property. Written from the platDaemon module's callers.
 */
package javax.baja.sys;

public abstract class BValue
  extends BObject
{
  /** Simples are immutable and return themselves; complexes copy deeply. */
  public BValue newCopy()
  {
    return this;
  }
}
