/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BIndentPane: widgets
 * one under the other, each at the indent level current when it is added.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.util.LexiconText;

public class BIndentPane
  extends BPane
{
  public void add(BWidget widget) { add(null, widget); }

  /** Adds a label of the text. */
  public void add(LexiconText text) { add(new BLabel(text.getText())); }

  /** Indents the widgets added from now on one level further. */
  public void indent() { level++; }

  public void unindent() { level = Math.max(0, level - 1); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndentPane.class);

  private int level;
}
