/*
 * Stand-in for Niagara's javax.baja.util.Array, the older name of
 * javax.baja.nre.util.Array.
 */
package javax.baja.util;

public class Array<T>
  extends javax.baja.nre.util.Array<T>
{
  public Array() {}

  public Array(Class<?> of) { super(of); }
}
