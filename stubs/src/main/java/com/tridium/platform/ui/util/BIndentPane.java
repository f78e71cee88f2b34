/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BIndentPane: widgets
 * one under the other, each at the indent level current when it was added
 * (a look only, which the stand-in does not keep). Text (or lexicon text)
 * added becomes a label.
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

  public void add(String text) { add(new BLabel(text)); }

  public void add(LexiconText text) { add(text.getText()); }

  public void add(LexiconText text, Object[] args) { add(text.getText(null, args)); }

  public void indent() {}

  public void unindent() {}

  public void unindent(int levels) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndentPane.class);
}
