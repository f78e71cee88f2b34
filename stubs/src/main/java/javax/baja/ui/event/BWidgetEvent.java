/*
 * Stand-in for Niagara's javax.baja.ui.event.BWidgetEvent: something a user
 * did to a widget.
 */
package javax.baja.ui.event;

import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent
  extends BValue
{
  public static final int ACTION_PERFORMED = 0;
  public static final int MODIFIED = 1;

  public BWidgetEvent() { this(0, null); }

  public BWidgetEvent(int id, BWidget widget)
  {
    this.id = id;
    this.widget = widget;
  }

  public int getId() { return id; }

  public BWidget getWidget() { return widget; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);

  private final int id;
  private final BWidget widget;
}
