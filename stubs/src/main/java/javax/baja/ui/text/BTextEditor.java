/*
 * Stand-in for Niagara's javax.baja.ui.text.BTextEditor: multi-line text,
 * editable or not. setText fires textModified; type(String) is a user's
 * edit, which only an editable, enabled editor takes, and its TextModel
 * hears of it.
 */
package javax.baja.ui.text;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTextEditor
  extends BWidget
{
  public static final Topic textModified = newTopic(0, null);

  public BTextEditor() { this("", true); }

  public BTextEditor(String text) { this(text, true); }

  public BTextEditor(String text, boolean editable)
  {
    this.text.append(text == null ? "" : text);
    this.editable = editable;
    model.editor = this;
  }

  public String getText()
  {
    synchronized (text)
    {
      return text.toString();
    }
  }

  public void setText(String s)
  {
    synchronized (text)
    {
      text.setLength(0);
      text.append(s == null ? "" : s);
    }
    fire(textModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  /** Adds the string at the end of the text. */
  public void append(String s)
  {
    synchronized (text)
    {
      text.append(s);
    }
  }

  /** Keeps only the last lines of the text (all of it when lines is not positive). */
  public void keepLastLines(int lines)
  {
    if (lines <= 0) return;
    synchronized (text)
    {
      int seen = 0;
      for (int i = text.length() - 1; i >= 0; i--)
      {
        if (text.charAt(i) != '\n' || i == text.length() - 1) continue;
        if (++seen == lines)
        {
          text.delete(0, i + 1);
          return;
        }
      }
    }
  }

  public boolean isEditable() { return editable; }

  public void setEditable(boolean editable) { this.editable = editable; }

  /** Replaces the text as a user's edit does: textModified fires, then the model hears of it. */
  public void type(String s)
  {
    if (!editable || !isEnabled()) return;
    setText(s);
    model.textModified();
  }

  public TextModel getModel() { return model; }

  public void setModel(TextModel model)
  {
    this.model = model;
    model.editor = this;
  }

  public void setController(TextController controller) {}

  public TextSelection getSelection() { return selection; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditor.class);

  private final StringBuilder text = new StringBuilder();
  private boolean editable;
  private TextModel model = new TextModel();
  private final TextSelection selection = new TextSelection();
}
