/*
 * Stand-in for Niagara's com.tridium.ui.BOptionDialog: a dialog of some
 * content above OK and Cancel buttons. OK closes it with result 1 (after its
 * command, if one was set, ran), Cancel with 2.
 */
package com.tridium.ui;

import com.tridium.platform.ui.util.BButtonPane;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;

public class BOptionDialog
  extends BDialog
{
  public BOptionDialog() { this(null, "", null, OK | CANCEL, null, null); }

  /** The buttons are OK, Cancel or both (BDialog.OK | BDialog.CANCEL); icon and details are a look only. */
  public BOptionDialog(BWidget owner, String title, BWidget content, int buttons, BImage icon, String details)
  {
    super(owner, title, true, new BEdgePane());
    BButtonPane pane = new BButtonPane();
    okButton = new Closer(UiLexicon.bajaui().getText("dialog.ok"), OK);
    if ((buttons & OK) != 0) pane.add(okButton);
    if ((buttons & CANCEL) != 0) pane.add(new Closer(UiLexicon.bajaui().getText("dialog.cancel"), CANCEL));
    ((BEdgePane)super.getContent()).setBottom(pane);
    setContent(content);
    setResult(CANCEL);
  }

  public BButton getOkButton() { return okButton; }

  public void setContent(BWidget content)
  {
    if (super.getContent() instanceof BEdgePane) ((BEdgePane)super.getContent()).setCenter(content);
    else super.setContent(content);
  }

  private class Closer
    extends BButton
  {
    Closer(String text, int result)
    {
      super(text);
      this.result = result;
    }

    public String getText() { return getCommand() == null ? super.getText() : getCommand().getLabel(); }

    public void press()
    {
      if (!isEnabled()) return;
      super.press();
      setResult(result);
      close();
    }

    private final int result;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);

  private final BButton okButton;
}
