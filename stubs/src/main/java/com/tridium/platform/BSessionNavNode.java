/*
 * Stand-in for Niagara's com.tridium.platform.BSessionNavNode: a platform
 * tool of a session in the nav tree; it opens a view of that type on the
 * session.
 */
package com.tridium.platform;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSessionNavNode
  extends BObject
  implements BINavNode
{
  public BSessionNavNode(BISession session, Type viewType)
  {
    this.session = session;
    this.viewType = viewType;
  }

  public BISession getNavSession() { return session; }

  public Type getViewType() { return viewType; }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public String getNavName() { return viewType.getTypeName(); }

  public String getNavDisplayName(Context cx) { return viewType.getDisplayName(cx); }

  public BIcon getNavIcon() { return BIcon.std("platform.png"); }

  public BOrd getNavOrd() { return BOrd.make(((BINavNode)session).getNavOrd(), new ViewQuery(viewType.getTypeSpec())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNode.class);

  private final BISession session;
  private final Type viewType;
}
