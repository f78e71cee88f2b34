/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BIBeamPane: two panes
 * side by side with a column between them (the beam of an I), here an edge
 * pane's left, center and right.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;

public class BIBeamPane
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIBeamPane.class);
}
