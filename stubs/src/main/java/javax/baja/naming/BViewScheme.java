/*
 * Stand-in for Niagara's javax.baja.naming.BViewScheme: the "view" scheme of
 * ords, which names the view to open on an object.
 */
package javax.baja.naming;

import javax.baja.sys.BObject;

public class BViewScheme
  extends BObject
{
  public static final BViewScheme INSTANCE = new BViewScheme();

  public ViewQuery parse(String body) { return new ViewQuery(body); }
}
