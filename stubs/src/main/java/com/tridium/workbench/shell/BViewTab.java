/*
 * Stand-in for Niagara's com.tridium.workbench.shell.BViewTab: a tab of the
 * Workbench shell, showing one view. The view stays where it is in the shell;
 * the tab only refers to it.
 */
package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

public class BViewTab
  extends BWidget
{
  public BViewTab() { this(null); }

  public BViewTab(BWbView view) { this.view = view; }

  /** The view shown in the tab. */
  public BWbView getView() { return view; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewTab.class);

  private final BWbView view;
}
