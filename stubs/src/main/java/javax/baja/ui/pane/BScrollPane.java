/*
 * Stand-in for Niagara's javax.baja.ui.pane.BScrollPane: a widget that may
 * be larger than its place; nothing scrolls.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane
  extends BPane
{
  public BScrollPane() {}

  public BScrollPane(BWidget content) { setContent(content); }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content) { put("content", content); }

  public void setViewportBackground(BBrush brush) {}

  public void setBorderPolicy(BScrollBarPolicy policy) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
}
