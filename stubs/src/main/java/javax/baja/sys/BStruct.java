/*
 * Stand-in for Niagara's javax.baja.sys.BStruct: a complex of values.
 */
package javax.baja.sys;

public abstract class BStruct
  extends BComplex
{
}
