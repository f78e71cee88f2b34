/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BButtonPane: a row of
 * buttons. A command added to it gets a button of its own.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbView;

public class BButtonPane
  extends BPane
{
  public BButtonPane() {}

  /** A row of buttons for the commands. */
  public BButtonPane(Command[] commands) { for (Command c : commands) add(c); }

  /** Adds the button at the end of the row. */
  public BAbstractButton add(BAbstractButton button)
  {
    add(null, button);
    return button;
  }

  /** Adds a button for the command (a toggle button for a toggle command). */
  public BAbstractButton add(Command command)
  {
    if (command instanceof ToggleCommand) return add(new BToggleButton((ToggleCommand)command));
    return add(new BButton(command));
  }

  /**
   * Adds the Workbench's Save (the view's saveValue, enabled while the view
   * is modified and not read-only; a failure is shown) and Refresh (loads
   * the view's value again) buttons.
   */
  public void addWorkbenchButtons(final BWbView view)
  {
    add(new Command(view, UiLexicon.bajaui().getText("commands.save.label"))
    {
      public boolean isEnabled() { return view.isModified() && !view.isReadonly(); }

      public CommandArtifact doInvoke()
      {
        try
        {
          view.saveValue();
        }
        catch (Exception e)
        {
          BDialog.error(view, getLabel(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return null;
      }
    });
    add(new Command(view, UiLexicon.bajaui().getText("commands.refresh.label"))
    {
      public CommandArtifact doInvoke()
      {
        view.loadValue(view.getCurrentValue(), BFacets.make("blockUntilLoaded", BString.make("true")));
        return null;
      }
    });
  }

  /** Adds another widget (a drop-down, a field) at the end of the row. */
  public BWidget add(BWidget widget)
  {
    add(null, widget);
    return widget;
  }

  /**
   * Both setters do nothing in this stub, which lays nothing out; Niagara's pane uses them to set
   * how its buttons are sized and styled.
   */
  public void setUniformColumnWidth(boolean on) {}

  public void setButtonStyle(BButtonStyle style) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonPane.class);
}
