/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.CommandBindings: the
 * commands bound to a table, each with the policy that says for which
 * selections it is enabled. setEnabledStates() applies the policies to the
 * table's selection, through the Support when there is one. Its
 * TableController shows the bound commands as the table's popup menu.
 */
package com.tridium.platform.ui.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;

public class CommandBindings
{
  public CommandBindings(BTable table) { this.table = table; }

  public void add(Command command, BCommandEnablePolicy policy) { bindings.put(command, policy); }

  public void setSupport(Support support) { this.support = support; }

  /** Enables each bound command as its policy says for the table's selection. */
  public void setEnabledStates()
  {
    int selected = table.getSelection().size();
    for (Map.Entry<Command, BCommandEnablePolicy> b : bindings.entrySet())
    {
      boolean enabled = b.getValue().isEnabled(selected);
      if (support != null) support.setBoundCommandEnabled(b.getKey(), enabled);
      else b.getKey().setEnabled(enabled);
    }
  }

  /** Decides whether a bound command is enabled, given what its policy says. */
  public interface Support
  {
    void setBoundCommandEnabled(Command command, boolean enabled);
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
      bindings.setEnabledStates();
      BMenu menu = new BMenu();
      for (Command c : bindings.bindings.keySet()) menu.add(null, c);
      menu.open(getTable(), 0, 0);
    }

    private final CommandBindings bindings;
  }

  private final BTable table;
  private final Map<Command, BCommandEnablePolicy> bindings = new LinkedHashMap<>();
  private Support support;
}
