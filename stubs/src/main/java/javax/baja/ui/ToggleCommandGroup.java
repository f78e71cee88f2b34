/*
 * Stand-in for Niagara's javax.baja.ui.ToggleCommandGroup: radio buttons of
 * which one only is selected.
 */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup
{
  void add(BRadioButton b) { buttons.add(b); }

  /** Adds a toggle command: selecting one of the group's commands deselects the others. */
  public void add(ToggleCommand command)
  {
    commands.add(command);
    command.group = this;
  }

  void select(ToggleCommand selected)
  {
    for (ToggleCommand c : commands) c.setSelected(c == selected);
  }

  /** Selects the button and deselects the others of the group. */
  void select(BRadioButton selected)
  {
    for (BRadioButton b : buttons) b.setSelected(b == selected);
  }

  private final List<BRadioButton> buttons = new ArrayList<>();
  private final List<ToggleCommand> commands = new ArrayList<>();
}
