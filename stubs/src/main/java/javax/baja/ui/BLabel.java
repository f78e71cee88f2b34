/*
 * Stand-in for Niagara's javax.baja.ui.BLabel: a line of text and/or an image.
 */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel
  extends BWidget
{
  public BLabel() { this(""); }

  public BLabel(String text) { this.text = text; }

  /**
   * This stub drops the image, alignment, colour and font, which Niagara's label keeps; only text
   * stays.
   */
  public BLabel(BImage image) { this(""); }

  public BLabel(BImage image, String text) { this(text); }

  public BLabel(String text, BHalign halign) { this(text); }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public void setImage(BImage image) {}

  public void setHalign(BHalign halign) {}

  public void setForeground(javax.baja.gx.BBrush brush) {}

  public void setValign(javax.baja.ui.enums.BValign valign) {}

  public void setFont(javax.baja.gx.BFont font) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  private String text;
}
