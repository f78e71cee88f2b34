/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BCommandDialog: a modal
 * dialog of some content above a row of buttons, one per DialogCommand. The
 * command that closes it gives the result of open().
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BCommandDialog
  extends BDialog
{
  public BCommandDialog() { this(null, "", null, new DialogCommand[0]); }

  public BCommandDialog(BWidget owner, String title, BWidget content, DialogCommand[] commands)
  {
    super(owner, title, true, new BEdgePane(null, makeButtons(commands), null, null, content));
    this.commands = commands.clone();
    for (DialogCommand c : commands) c.setDialog(this);
    setResult(CANCEL);
  }

  /**
   * Shows the dialog and waits until one of its commands closes it. Returns
   * that command's result; a dialog closed otherwise gives BDialog.CANCEL.
   */
  public static int open(BWidget owner, String title, BWidget content, DialogCommand[] commands)
  {
    BCommandDialog dialog = new BCommandDialog(owner, title, content, commands);
    dialog.open();
    return dialog.getResult();
  }

  private static BButtonPane makeButtons(DialogCommand[] commands)
  {
    BButtonPane buttons = new BButtonPane();
    for (DialogCommand c : commands) buttons.add(c);
    return buttons;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandDialog.class);

  private final DialogCommand[] commands;
}
