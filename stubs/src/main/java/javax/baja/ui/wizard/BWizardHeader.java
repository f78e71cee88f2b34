/*
 * Stand-in for Niagara's javax.baja.ui.wizard.BWizardHeader: the heading of
 * a wizard or dialog: an image, a title and a message below it.
 */
package javax.baja.ui.wizard;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWizardHeader
  extends BWidget
{
  public BWizardHeader() { this(BImage.NULL, "", ""); }

  public BWizardHeader(BImage image, String title, String message)
  {
    this.image = image;
    this.title = title;
    this.message = message;
  }

  public String getTitle() { return title; }

  public String getMessage() { return message; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizardHeader.class);

  private final BImage image;
  private final String title;
  private final String message;
}
