/*
 * Stand-in for Niagara's javax.baja.ui.event.BMouseEvent: a click.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent
  extends BWidgetEvent
{
  public BMouseEvent(BWidget widget, int clickCount)
  {
    super(ACTION_PERFORMED, widget);
    this.clickCount = clickCount;
  }

  public int getClickCount() { return clickCount; }

  /** The headless tables send popups through TableController.cellPopup, never as presses. */
  public boolean isPopupTrigger() { return false; }

  /** Headless tables have no geometry: a click lands on the cell's text, past its 16 pixel icon. */
  public double getX() { return 20; }

  public double getY() { return 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);

  private final int clickCount;
}
