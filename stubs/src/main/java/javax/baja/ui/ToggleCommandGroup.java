/*
 * Stand-in for Niagara's javax.baja.ui.ToggleCommandGroup: toggle commands
 * (of radio buttons) of which one only is selected.
 */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup
{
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

  private final List<ToggleCommand> commands = new ArrayList<>();
}
