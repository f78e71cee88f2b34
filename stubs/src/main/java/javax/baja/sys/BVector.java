/*
 * Stand-in for Niagara's javax.baja.sys.BVector: a struct whose slots are
 * added at run time.
 */
package javax.baja.sys;

public class BVector
  extends BStruct
{
  public BVector() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
