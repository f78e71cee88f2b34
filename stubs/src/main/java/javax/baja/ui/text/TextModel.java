/*
 * Stand-in for Niagara's javax.baja.ui.text.TextModel: the text of an
 * editor; textModified() is called after each edit of the user.
 */
package javax.baja.ui.text;

public class TextModel
{
  public String getText(int start, int end) { return editor.getText().substring(start, end); }

  protected void textModified() {}

  BTextEditor editor;
}
