/*
 * Stand-in for Niagara's javax.baja.ui.event.BWindowEvent: a window opened
 * or closed.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWindowEvent
  extends BWidgetEvent
{
  public BWindowEvent(int id, BWidget widget) { super(id, widget); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
}
