/*
 * Stand-in for Niagara's javax.baja.ui.event.BFocusEvent: a widget gained or
 * lost the keyboard focus.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFocusEvent
  extends BWidgetEvent
{
  public BFocusEvent() { super(0, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
}
