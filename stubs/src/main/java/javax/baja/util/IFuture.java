/*
 * Stand-in for Niagara's javax.baja.util.IFuture: the pending result of a
 * posted action.
 */
package javax.baja.util;

public interface IFuture
{
}
