/*
 * Stand-in for Niagara's javax.baja.naming.BHost: a machine, named by an
 * ORD such as "ip:localhost" or "local:".
 */
package javax.baja.naming;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

public abstract class BHost
  extends BComponent
  implements BINavNode
{
  /** The host named by an ORD: "local:" or "ip:name"; a bare name is an ip host. */
  public static BHost make(String ord)
  {
    if (ord.equals("local:") || ord.equals("local")) return BLocalHost.INSTANCE;
    return new BIpHost(ord.startsWith("ip:") ? ord.substring(3) : ord);
  }

  public abstract String getHostName();

  /** The host's name, as getHostName(). */
  public String getHostname() { return getHostName(); }

  public abstract BOrd getAbsoluteOrd();

  public String getNavName() { return getHostName(); }

  public String getNavDisplayName(Context cx) { return getHostName(); }

  public BIcon getNavIcon() { return BIcon.std("host.png"); }

  public BOrd getNavOrd() { return getAbsoluteOrd(); }

  /** The host's sessions in the nav tree. */
  public BINavNode[] getNavChildren() { return children.toArray(new BINavNode[0]); }

  public void addNavChild(BINavNode child)
  {
    if (!children.contains(child)) children.add(child);
  }

  public String toString() { return getAbsoluteOrd().toString(); }

  private final java.util.List<BINavNode> children = new java.util.concurrent.CopyOnWriteArrayList<>();
}
