/*
 * Stand-in for Niagara's javax.baja.ui.BButton: a push button.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton
  extends BAbstractButton
{
  public BButton() {}

  public BButton(String text) { setText(text); }

  public BButton(Command command) { setCommand(command, true, true); }

  public BButton(Command command, boolean showLabel, boolean showIcon) { setCommand(command, showLabel, showIcon); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);
}
