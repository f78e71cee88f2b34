/*
 * Stand-in for Niagara's javax.baja.sys.Cursor: a forward-only iteration.
 */
package javax.baja.sys;

public interface Cursor
{
  boolean next();

  Object get();

  /** Moves to the next item that is an instance of the class. */
  default boolean next(Class<?> cls)
  {
    while (next()) if (cls.isInstance(get())) return true;
    return false;
  }
}
