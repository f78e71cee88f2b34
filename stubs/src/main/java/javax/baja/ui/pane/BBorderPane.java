/*
 * Stand-in for Niagara's javax.baja.ui.pane.BBorderPane: one widget with a
 * border and margins (kept only).
 */
package javax.baja.ui.pane;

import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BBorderPane
  extends BPane
{
  public BBorderPane() {}

  public BBorderPane(BWidget content) { setContent(content); }

  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { setContent(content); }

  public BBorderPane(BWidget content, double margin) { setContent(content); }

  public BBorderPane(BWidget content, BBorder border, BInsets padding) { setContent(content); }

  public BBorderPane(BWidget content, BInsets padding) { setContent(content); }

  public BBorderPane(BWidget content, BBorder border) { setContent(content); }

  /** A pane whose border shows the title. */
  public BBorderPane(BWidget content, String title)
  {
    setContent(content);
    setLabel(new BLabel(title));
  }

  /** Shows the label on the border, above the content. */
  public void setLabel(BLabel label)
  {
    BWidget content = getContent();
    put("label", label);
    put("content", content);
  }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content) { put("content", content); }

  public void setFill(javax.baja.gx.BBrush fill) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
}
