/*
 * Stand-in for Niagara's com.tridium.workbench.nav.BSessionMenuAgent: the
 * menu Workbench shows for a session in its nav tree. Subclasses add their
 * items to the base menu; the headless Workbench opens it with "menu".
 */
package com.tridium.workbench.nav;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public abstract class BSessionMenuAgent
  extends BObject
{
  /** The session's menu, as Workbench asks for it. */
  public BMenu makeMenu(BWidget widget, BObject target, Context cx) { return doMakeMenu(widget, target, cx); }

  protected BMenu doMakeMenu(BWidget widget, BObject target, Context cx) { return new BMenu(); }
}
