/*
 * Stand-in for Niagara's javax.baja.nav.BINavNode: a node of the navigation
 * tree (hosts, sessions, files), with its children, names, icon and ord.
 */
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

public interface BINavNode
{
  BINavNode[] getNavChildren();

  String getNavName();

  String getNavDisplayName(Context cx);

  BIcon getNavIcon();

  BOrd getNavOrd();

  /** The node above this one, or null. */
  default BINavNode getNavParent() { return null; }
}
