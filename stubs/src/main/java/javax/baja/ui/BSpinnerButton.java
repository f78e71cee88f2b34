/*
 * Stand-in for Niagara's javax.baja.ui.BSpinnerButton: up and down arrows
 * that fire increment and decrement.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BSpinnerButton
  extends BWidget
{
  public static final Topic increment = newTopic(0, null);
  public static final Topic decrement = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpinnerButton.class);
}
