package com.tridium.platDaemon.ui.config;

import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.platform.ui.util.PortConfigController;
import com.tridium.ui.BOptionDialog;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * Port prompt dialog.  This dialog prompts for a replacement port value,
 * similar to <code>javax.swing.JOptionPane.showInputDialog</code>
 *
 */
public class BPortPrompt
  extends BGridPane
{
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  /** Handle text field change. */
  public static final Action handleTextModified = newAction(0, null);

  /** Handle text field change. */
  public void handleTextModified() { invoke(handleTextModified, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /** Type of this class. */
  public static final Type TYPE = Sys.loadType(BPortPrompt.class);

  /** Get the type. */
  public Type getType() { return TYPE; }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  /** Text field */
  private BTextField textField;

  /** Dialog housing BPortPrompt. */
  private BOptionDialog dialog;

  /** Original port value */
  private int originalPort;

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BPortPrompt(int port, String message)
  {
    // Single-column grid, so the message label sits above the port label/field row.
    super(1);
    this.originalPort = port;
    add(null, new BLabel(message, BHalign.left));

    // A negative port means there is no current value, so the field starts empty rather than
    // showing "-1".
    String defaultPort = "";
    if (port >= 0) {
      defaultPort = String.valueOf(port);
    }

    BGridPane inner = new BGridPane(2);
    LabelUtil.addLabelWidgetPair(inner, LexiconText.make(TYPE, "PlatformAdministration.dialog.updatePort.label"), textField = new BTextField(defaultPort, 5));
    textField.setController(new PortConfigController());
    add(null, inner);

    linkTo(null, textField, BTextField.textModified, handleTextModified);
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  private BOptionDialog getDialog() {
    return dialog;
  }

  /**
   * Must run before the text field can fire handleTextModified, because the handler uses the
   * dialog's OK button.
   */
  private void setDialog(BOptionDialog dialog) {
    this.dialog = dialog;
    // OK starts disabled because the initial text is either empty or equal to originalPort, and
    // neither is accepted.
    this.dialog.getOkButton().setEnabled(false);
  }

  public void doHandleTextModified() {
    try {

      // OK is enabled only for a number from 1 to 65535 that differs from originalPort. For
      // example, original 8080 with text "8080" stays disabled, and "80" enables OK.
      if ((textField.getText().trim().length() == 0) ||
          (getPort() < 1) ||
          (getPort() > 65535) ||
          (getPort() == originalPort))
      {
        getDialog().getOkButton().setEnabled(false);
      }
      else {
        getDialog().getOkButton().setEnabled(true);
      }
    } catch (NumberFormatException e) {
      // It's OK to pass the exception, but make sure the Ok button is turned off.
      getDialog().getOkButton().setEnabled(false);
    }
  }

  /**
   * Returns the value for the new port.
   */
  int getPort() throws NumberFormatException {
    // The raw text is parsed without trimming. Empty text, non-digits, surrounding spaces or
    // values outside int range throw NumberFormatException.
    return Integer.parseInt(textField.getText());
  }

  ////////////////////////////////////////////////////////////////
  // Dialog
  ////////////////////////////////////////////////////////////////

  /**
   * Open modal dialog.
   * @param owner the owner of the dialog
   * @param originalPort the original port value
   * @return the new port, or -1 if the dialog was cancelled or the value is invalid
   */
  public static int getPort(BWidget owner, int originalPort) {
    Lexicon lex = Lexicon.make("platDaemon");
    return getPort(owner, originalPort,
            lex.getText("PlatformAdministration.dialog.updatePort.message"),
            lex.getText("PlatformAdministration.dialog.updatePort.title"));
  }

  /**
   * Open modal dialog.
   * @param owner the owner of the dialog
   * @param originalPort the original port value
   * @return the new port, or -1 if the dialog was cancelled or the value is invalid
   */
  public static int getPort(BWidget owner, int originalPort, String message, String title)
  {
    BPortPrompt portPrompt = new BPortPrompt(originalPort, message);
    BOptionDialog dialog = new BOptionDialog(owner, title, portPrompt,
            BDialog.OK | BDialog.CANCEL, BDialog.QUESTION_ICON, null);
    // The dialog is attached before open() so OK is already disabled when the dialog first shows.
    portPrompt.setDialog(dialog);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    try {
      // Cancel, close and unparsable text all return -1, so callers cannot tell them apart.
      if (dialog.getResult() == BDialog.OK) {
        return portPrompt.getPort();
      }
      else {
        return -1;
      }
    } catch (NumberFormatException e) {
      // -1 indicates that no new port was entered.
      return -1;
    }
  }
}
