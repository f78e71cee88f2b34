/*
 * Stand-in for Niagara's javax.baja.ui.BToggleButton: a button that stays in
 * or out; with a toggle command, the command holds the state.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleButton
  extends BAbstractButton
{
  public BToggleButton() {}

  public BToggleButton(String text) { setText(text); }

  public BToggleButton(ToggleCommand command) { setCommand(command, true, true); }

  public boolean isSelected()
  {
    return getCommand() instanceof ToggleCommand ? ((ToggleCommand)getCommand()).isSelected() : selected;
  }

  public void setSelected(boolean on)
  {
    if (getCommand() instanceof ToggleCommand) ((ToggleCommand)getCommand()).setSelected(on);
    else selected = on;
  }

  public void press()
  {
    if (isEnabled() && !(getCommand() instanceof ToggleCommand)) selected = !selected;
    super.press();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);

  private boolean selected;
}
