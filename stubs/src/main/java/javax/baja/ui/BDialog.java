/*
 * Stand-in for Niagara's javax.baja.ui.BDialog: a dialog window. The
 * headless Workbench prints an opened dialog and reads the user's lines
 * until a button closes it (see com.tridium.workbench.Wb); a dialog that
 * only has OK is printed and answered OK at once.
 */
package javax.baja.ui;

import com.tridium.workbench.Wb;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The standard dialogs wrap content that is not a widget in a label of its text, mark the dialog
 * showing while the console answers, and keep the button the console returns as the result. error
 * appends the cause to the message unless the message is a widget and there is no cause.
 */
public class BDialog
  extends BFrame
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int ok = OK;
  public static final int cancel = CANCEL;
  public static final int yes = YES;
  public static final int no = NO;

  public static final BImage INFO_ICON = BImage.make("info");
  public static final BImage WARNING_ICON = BImage.make("warning");
  public static final BImage ERROR_ICON = BImage.make("error");
  public static final BImage QUESTION_ICON = BImage.make("question");

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    super(title);
    this.owner = owner;
    this.modal = modal;
    setContent(content);
  }

  public BDialog(BWidget owner, String title, boolean modal) { this(owner, title, modal, null); }

  public BDialog(BWidget owner, String title) { this(owner, title, true, null); }

  public BDialog() { this(null, "", true, null); }

  public BWidget getOwner() { return owner; }

  public boolean isModal() { return modal; }

  /** Shows the dialog; it returns once the dialog is closed. */

  /** The button that closed a dialog of standard buttons. */
  public int getResult() { return result; }

  public void setResult(int result) { this.result = result; }

  public static Wb console() { return Wb.console(); }

////////////////////////////////////////////////////////////////
// Standard dialogs
////////////////////////////////////////////////////////////////

  /** Shows the content (text or a widget) with the buttons; returns the one chosen. */
  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    return open(owner, title, content, buttons, null, null);
  }

  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    return open(owner, title, content, buttons, icon, null);
  }

  /**
   * This stub ignores the icon and details arguments, whereas Niagara's dialog shows the icon
   * beside the content.
   */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon, String details)
  {
    BDialog d = new BDialog(owner, title, true, content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content)));
    d.showing = true;
    d.result = console().openDialog(d, buttons);
    d.showing = false;
    return d.result;
  }

  public static int confirm(BWidget owner, String title, Object message, int buttons)
  {
    return open(owner, title, message, buttons, QUESTION_ICON, null);
  }

  public static int confirm(BWidget owner, Object message)
  {
    return confirm(owner, "Confirm", message, YES | NO);
  }

  public static int confirm(BWidget owner, String title, Object message)
  {
    return confirm(owner, title, message, YES | NO);
  }

  public static void message(BWidget owner, String title, Object message)
  {
    open(owner, title, message, OK, INFO_ICON, null);
  }

  public static void message(BWidget owner, String message) { message(owner, "Information", message); }

  public static void info(BWidget owner, String message) { message(owner, message); }

  public static void warning(BWidget owner, String title, Object message)
  {
    open(owner, title, message, OK, WARNING_ICON, null);
  }

  public void setDefaultButton(BButton button) {}

  public void setResizable(boolean resizable) {}

  public static void error(BWidget owner, String title, Object message, Throwable cause)
  {
    open(owner, title, message instanceof BWidget && cause == null ? message : message + (cause == null ? "" : ": " + cause), OK, ERROR_ICON, null);
  }

  public static void error(BWidget owner, String title, Object message)
  {
    error(owner, title, message, null);
  }

  public static void error(BWidget owner, String title, Throwable cause)
  {
    error(owner, title, cause.getMessage(), cause);
  }

  public static void error(BWidget owner, String message)
  {
    error(owner, "Error", message, null);
  }

  public static void error(BWidget owner, Throwable cause)
  {
    error(owner, "Error", cause.getMessage(), cause);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

  private final BWidget owner;
  private final boolean modal;
  private int result;
}
