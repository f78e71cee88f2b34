/*
 * Stand-in for Niagara's javax.baja.ui.BDropDown: a widget that shows a
 * value and drops down a choice of others; a user's choice fires
 * valueModified.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public abstract class BDropDown
  extends BWidget
{
  public static final Topic valueModified = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDropDown.class);
}
