/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BStringPromptDialog: a
 * dialog with OK and Cancel that asks the user for one line of text.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BStringPromptDialog
  extends BDialog
{
  /**
   * Asks for a line of text: the message above a text field that starts with
   * value (empty when null). Returns the text when the user chooses OK, or
   * null when the user cancels.
   */
  public static String getString(BWidget owner, String value, String title, String message)
  {
    BTextField field = new BTextField(value == null ? "" : value, 40, true);
    BEdgePane content = new BEdgePane(new BLabel(message == null ? "" : message), null, null, null, field);
    if (BDialog.open(owner, title, content, OK | CANCEL) != OK) return null;
    return field.getText();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringPromptDialog.class);
}
