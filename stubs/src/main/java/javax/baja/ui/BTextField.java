/*
 * Stand-in for Niagara's javax.baja.ui.BTextField: a one-line text editor.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

public class BTextField
  extends BTextEditor
{
  public static final Topic actionPerformed = newTopic(0, null);

  public BTextField() { this(""); }

  public BTextField(String text) { this(text, 20, true); }

  public BTextField(String text, int columns) { this(text, columns, true); }

  /**
   * Columns are dropped in this stub; only text and editability stay.
   */
  public BTextField(String text, int columns, boolean editable) { super(text, editable); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);
}
