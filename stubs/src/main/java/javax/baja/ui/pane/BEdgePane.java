/*
 * Stand-in for Niagara's javax.baja.ui.pane.BEdgePane: widgets at the top,
 * bottom, left, right and center.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Holds up to five widgets as children named by edge; passing null to a setter removes that edge's
 * widget.
 */
public class BEdgePane
  extends BPane
{
  public BEdgePane() {}

  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    setTop(top);
    setBottom(bottom);
    setLeft(left);
    setRight(right);
    setCenter(center);
  }

  public BWidget getTop() { return (BWidget)get("top"); }
  public BWidget getBottom() { return (BWidget)get("bottom"); }
  public BWidget getLeft() { return (BWidget)get("left"); }
  public BWidget getRight() { return (BWidget)get("right"); }
  public BWidget getCenter() { return (BWidget)get("center"); }

  public void setTop(BWidget w) { put("top", w); }
  public void setBottom(BWidget w) { put("bottom", w); }
  public void setLeft(BWidget w) { put("left", w); }
  public void setRight(BWidget w) { put("right", w); }
  public void setCenter(BWidget w) { put("center", w); }

  /** The widgets in reading order: top, left, center, right, bottom. */
  public BWidget[] getEdges()
  {
    return java.util.stream.Stream.of(getTop(), getLeft(), getCenter(), getRight(), getBottom())
      .filter(java.util.Objects::nonNull).toArray(BWidget[]::new);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
}
