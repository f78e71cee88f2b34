/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BIndentPane: widgets
 * one under the other.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;

public class BIndentPane
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndentPane.class);
}
