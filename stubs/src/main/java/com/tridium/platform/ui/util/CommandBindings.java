/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.CommandBindings: binds
 * commands to the selection of a list; each is enabled by its policy as the
 * selection changes, and one may be the list's double-click command.
 */
package com.tridium.platform.ui.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.ui.Command;
import javax.baja.ui.event.BMouseEvent;

public class CommandBindings
{
  /** Decides the enabled state of a bound command. */
  public interface Support
  {
    void setBoundCommandEnabled(Command cmd, boolean enable);
  }

  public void addCommand(Command command, BCommandEnablePolicy policy) { commands.put(command, policy); }

  public void setDoubleClickCommand(Command command) { doubleClick = command; }

  public void setSupport(Support support) { this.support = support; }

  /** Enables each command by its policy for that many selected items. */
  void update(int selected)
  {
    for (Map.Entry<Command, BCommandEnablePolicy> e : commands.entrySet())
    {
      boolean enable = e.getValue().isEnabled(selected);
      if (support != null) support.setBoundCommandEnabled(e.getKey(), enable);
      else e.getKey().setEnabled(enable);
    }
  }

  /** A list selection that updates the bound commands. */
  public static class ListSelection
    extends javax.baja.ui.list.ListSelection
  {
    public ListSelection(CommandBindings bindings) { this.bindings = bindings; }

    public void setCommandEnabledStates() { bindings.update(getItems().length); }

    protected void selectionChanged() { setCommandEnabledStates(); }

    private final CommandBindings bindings;
  }

  /** A list controller whose double click invokes the bound double-click command. */
  public static class ListController
    extends javax.baja.ui.list.ListController
  {
    public ListController(CommandBindings bindings) { this.bindings = bindings; }

    public void cellDoubleClicked(BMouseEvent event, int index)
    {
      if (bindings.doubleClick != null) bindings.doubleClick.invoke();
    }

    private final CommandBindings bindings;
  }

  private final Map<Command, BCommandEnablePolicy> commands = new LinkedHashMap<>();
  private Command doubleClick;
  private Support support;
}
