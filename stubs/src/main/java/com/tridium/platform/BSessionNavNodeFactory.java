/*
 * Stand-in for Niagara's com.tridium.platform.BSessionNavNodeFactory: makes
 * the nav nodes (the platform tools) of a session. A factory is declared as
 * an agent on the session's type; the session makes one for itself when its
 * nav children are asked for, and connect() sets the nodes from what the
 * session's host reports.
 */
package com.tridium.platform;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSessionNavNodeFactory
  extends BObject
{
  /** The session's nodes: connect() with the session set. */
  public BSessionNavNode[] makeNavNodes(BISession session)
  {
    this.session = session;
    connect();
    return navNodes;
  }

  public BISession getNavSession() { return session; }

  public abstract void connect();

  protected void setNavNodes(BSessionNavNode[] navNodes) { this.navNodes = navNodes; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNodeFactory.class);

  private BISession session;
  private BSessionNavNode[] navNodes = new BSessionNavNode[0];
}
