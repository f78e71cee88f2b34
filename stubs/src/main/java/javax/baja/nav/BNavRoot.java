/*
 * Stand-in for Niagara's javax.baja.nav.BNavRoot: the root of the navigation
 * tree; its children are the hosts.
 */
package javax.baja.nav;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNavRoot
  extends BObject
  implements BINavNode
{
  public static final BNavRoot INSTANCE = new BNavRoot();

  private BNavRoot() {}

  /** Adds a node (a host) under the root, once. */
  public void addNavChild(BINavNode child)
  {
    if (!children.contains(child)) children.add(child);
  }

  public BINavNode[] getNavChildren() { return children.toArray(new BINavNode[0]); }

  public String getNavName() { return "root"; }

  public String getNavDisplayName(Context cx) { return "My Network"; }

  public BIcon getNavIcon() { return null; }

  public BOrd getNavOrd() { return BOrd.make("root:"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  private final List<BINavNode> children = new CopyOnWriteArrayList<>();
}
