/*
 * Stand-in for Niagara's javax.baja.sys.Cursor: a forward-only iteration.
 */
package javax.baja.sys;

public interface Cursor
{
  boolean next();

  Object get();
}
