/*
 * Stand-in for Niagara's javax.baja.sys.Context: the context that is passed
 * along with reads and writes. Written from the platDaemon module's callers.
 */
package javax.baja.sys;

public interface Context
{
  Context NULL = null;

  /** A hint of this context, or null. */
  default BObject getFacet(String name) { return null; }
}
