/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.DialogCommand: a
 * button command of a BCommandDialog. Invoked, it closes its dialog with its
 * result; a command with a negative result (such as a copy button) does not
 * close it. Subclasses that do other work override doInvoke.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BModule;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class DialogCommand
  extends Command
{
  public DialogCommand(BWidget owner, int result, String label)
  {
    super(owner, label);
    this.result = result;
  }

  public DialogCommand(BWidget owner, int result, String label, javax.baja.gx.BImage icon, Object accelerator, String description)
  {
    super(owner, label, icon, accelerator, description);
    this.result = result;
  }

  public DialogCommand(BWidget owner, int result, BModule module, String key)
  {
    super(owner, module, key);
    this.result = result;
  }

  /** A Cancel command: it closes the dialog with BDialog.CANCEL. */
  public static DialogCommand makeCancel(BWidget owner)
  {
    return new DialogCommand(owner, BDialog.CANCEL, UiLexicon.bajaui().getText("dialog.cancel"));
  }

  /** The number BCommandDialog.open returns when this command closes the dialog. */
  public int getResult() { return result; }

  /** The dialog whose button this command is, or null before the dialog is made. */
  public BDialog getDialog() { return dialog; }

  void setDialog(BDialog dialog) { this.dialog = dialog; }

  /** Closes the dialog with this command's result, unless the result is negative. */
  public CommandArtifact doInvoke()
    throws Exception
  {
    if (dialog != null && result >= 0)
    {
      dialog.setResult(result);
      dialog.close();
    }
    return null;
  }

  private final int result;
  private BDialog dialog;
}
