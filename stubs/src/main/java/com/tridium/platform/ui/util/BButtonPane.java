/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BButtonPane: a row of
 * buttons. A command added to it gets a button of its own.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.Command;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BPane;

public class BButtonPane
  extends BPane
{
  public BButtonPane() {}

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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonPane.class);
}
