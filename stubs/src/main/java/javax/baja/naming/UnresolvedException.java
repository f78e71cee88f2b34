/*
 * Stand-in for Niagara's javax.baja.naming.UnresolvedException: an ord or
 * path names nothing.
 */
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException
  extends BajaRuntimeException
{
  public UnresolvedException(String what) { super(what); }
}
