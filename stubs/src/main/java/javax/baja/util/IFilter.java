/*
 * Stand-in for Niagara's javax.baja.util.IFilter: accepts some objects.
 */
package javax.baja.util;

public interface IFilter
{
  boolean accept(Object o);
}
