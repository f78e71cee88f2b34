/*
 * Stand-in for Niagara's BSessionNavNodeMenuAgent: adds a menu to a
 * session's node in the nav tree.
 */
package com.tridium.platform.ui;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public abstract class BSessionNavNodeMenuAgent
  extends BObject
{
  /** The session's menu, as Workbench asks for it. */
  public BMenu getMenu(BWidget context, BISession session) { return makeSessionMenu(context, session); }

  protected abstract BMenu makeSessionMenu(BWidget context, BISession session);
}
