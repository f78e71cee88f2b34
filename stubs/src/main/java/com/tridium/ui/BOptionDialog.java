/*
 * Stand-in for Niagara's com.tridium.ui.BOptionDialog: a dialog with its
 * content above a row of standard buttons (BDialog.OK, CANCEL, YES, NO as
 * given). The buttons are real: a disabled one cannot be pressed; the one
 * pressed closes the dialog and is its result. setContent replaces the
 * content only, the buttons stay.
 */
package com.tridium.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

public class BOptionDialog
  extends BDialog
{
  /** The icon and the last argument are accepted for the host's signature. */
  public BOptionDialog(BWidget owner, String title, BWidget content, int buttons, BImage icon, Object details)
  {
    super(owner, title, true, null);
    BFlowPane row = new BFlowPane();
    String[] names = { "OK", "Cancel", "Yes", "No" };
    for (int i = 0; i < names.length; i++)
    {
      if ((buttons & (1 << i)) == 0) continue;
      BButton b = new BButton(new Close(this, names[i], 1 << i));
      row.add(names[i], b);
      if (i == 0) okButton = b;
    }
    body = new BEdgePane(null, row, null, null, content);
    super.setContent(body);
  }

  public BOptionDialog() { this(null, "", null, 0, null, null); }

  public BButton getOkButton() { return okButton; }

  public void setContent(BWidget content)
  {
    if (body == null) super.setContent(content);
    else body.setCenter(content);
  }

  /** Shows the dialog until one of its buttons closes it. */
  public void open()
  {
    setResult(0);
    super.open();
  }

  private static class Close
    extends Command
  {
    Close(BOptionDialog dialog, String label, int result)
    {
      super(dialog, label);
      this.dialog = dialog;
      this.result = result;
    }

    public CommandArtifact doInvoke()
    {
      dialog.setResult(result);
      dialog.close();
      return null;
    }

    private final BOptionDialog dialog;
    private final int result;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);

  private BEdgePane body;
  private BButton okButton;
}
