/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.CommandBindings: the
 * commands bound to the selection of a list or table, each with the policy
 * that says for which selections it is enabled (applied through the Support
 * when there is one). Its ListSelection applies them as a list's selection
 * changes, its ListController invokes the double-click command, and its
 * TableController shows the bound commands as a table's popup menu.
 */
package com.tridium.platform.ui.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.event.BMouseEvent;

public class CommandBindings
{
  /** Decides whether a bound command is enabled, given what its policy says. */
  public interface Support
  {
    void setBoundCommandEnabled(Command cmd, boolean enable);
  }

  public void addCommand(Command command, BCommandEnablePolicy policy) { commands.put(command, policy); }

  public void setDoubleClickCommand(Command command) { doubleClick = command; }

  public void setSupport(Support support) { this.support = support; }

  /** Enables each bound command as its policy says for that many selected items. */
  public void setEnabledStates(int selected)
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

    public void setCommandEnabledStates() { bindings.setEnabledStates(getItems().length); }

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

  /** A table controller whose popup menu holds the bound commands. */
  public static class TableController
    extends javax.baja.ui.table.TableController
  {
    public TableController(CommandBindings bindings) { this.bindings = bindings; }

    protected void cellPopup(BMouseEvent event, int row, int col) { popup(); }

    protected void backgroundPopup(BMouseEvent event)
    {
      getTable().getSelection().deselectAll();
      popup();
    }

    private void popup()
    {
      bindings.setEnabledStates(getTable().getSelection().size());
      BMenu menu = new BMenu();
      for (Command c : bindings.commands.keySet()) menu.add(null, c);
      menu.open(getTable(), 0, 0);
    }

    private final CommandBindings bindings;
  }

  private final Map<Command, BCommandEnablePolicy> commands = new LinkedHashMap<>();
  private Command doubleClick;
  private Support support;
}
