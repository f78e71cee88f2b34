/*
 * Stand-in for Niagara's javax.baja.ui.pane.BTextEditorPane: a BTextEditor
 * in a scrolling pane; its text is the editor's.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

public class BTextEditorPane
  extends BPane
{
  public BTextEditorPane() { this("", 20, 80, true); }

  /**
   * Rows and columns are dropped in this stub; the editor keeps only text and editability.
   */
  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    put("editor", new BTextEditor(text, editable));
  }

  public BTextEditor getEditor() { return (BTextEditor)get("editor"); }

  public String getText() { return getEditor().getText(); }

  public void setText(String text) { getEditor().setText(text); }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    getEditor().setEnabled(enabled);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
}
