/*
 * Stand-in for Niagara's javax.baja.ui.BFrame: a titled window with content.
 */
package javax.baja.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps its content in a dynamic slot named content, replacing it on each set; open passes the
 * frame to the console with no buttons.
 */
public class BFrame
  extends BWidgetShell
{
  public BFrame() { this(""); }

  public BFrame(String title) { this.title = title; }

  public String getTitle() { return title; }

  public void setTitle(String title) { this.title = title; }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    if (content != null) add("content", content);
  }

  public IRectGeom getScreenBounds() { return new RectGeom(0, 0, 0, 0); }

  public void setScreenBounds(double x, double y, double w, double h) {}

  public void setBoundsCenteredOnOwner() {}

  /** Shows the window; the headless Workbench prints it and reads lines until it is closed. */
  public void open()
  {
    showing = true;
    BDialog.console().openDialog(this, 0);
  }

  public void setIconImage(javax.baja.gx.BImage image) {}

  public void setPreferredSize(double w, double h) {}

  public void close() { showing = false; }

  public boolean isShowing() { return showing; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrame.class);

  private String title;
  boolean showing;
}
