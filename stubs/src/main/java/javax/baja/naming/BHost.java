/*
 * Stand-in for Niagara's javax.baja.naming.BHost: a machine, named by an
 * ORD such as "ip:localhost" or "local:".
 */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public abstract class BHost
  extends BComponent
{
  /** The host named by an ORD: "local:" or "ip:name"; a bare name is an ip host. */
  public static BHost make(String ord)
  {
    if (ord.equals("local:") || ord.equals("local")) return BLocalHost.INSTANCE;
    return new BIpHost(ord.startsWith("ip:") ? ord.substring(3) : ord);
  }

  public abstract String getHostName();

  public abstract BOrd getAbsoluteOrd();

  public String getNavName() { return getHostName(); }

  public String getNavDisplayName(Context cx) { return getHostName(); }

  public String toString() { return getAbsoluteOrd().toString(); }
}
