/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BTextOutputPane: a
 * read-only text pane that output is appended to, keeping only the last
 * lines when an output buffer size is set. Its text is held by its editor.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.text.BTextEditor;

public class BTextOutputPane
  extends BPane
{
  public BTextOutputPane() { this(80, 25); }

  public BTextOutputPane(int columns, int rows)
  {
    this.rows = rows;
    add("editor", editor);
  }

  /** A pane that shows a failure: its stack trace. */
  public BTextOutputPane(Throwable t)
  {
    this();
    append(t);
  }

  /** The editor that holds (and shows) the text. */
  public BTextEditor getEditor() { return editor; }

  public String getText() { return editor.getText(); }

  public void setText(String text) { editor.setText(text); }

  /** Adds output at the end, then drops the lines beyond the output buffer size. */
  public void append(String s)
  {
    if (s == null || s.isEmpty()) return;
    synchronized (editor)
    {
      editor.append(s);
      editor.keepLastLines(outputBufferSize);
    }
  }

  /** Adds a failure's stack trace. */
  public void append(Throwable t)
  {
    java.io.StringWriter s = new java.io.StringWriter();
    t.printStackTrace(new java.io.PrintWriter(s));
    append(s.toString());
  }

  public void clear() { editor.setText(""); }

  /**
   * Ignored in this stub; in Niagara the pane uses this to choose whether the view follows newly
   * appended output.
   */
  public void setUseAutoScroll(boolean useAutoScroll) {}

  /** Keeps only the last lines of output from now on, and trims what is there. */
  public void setOutputBufferSize(int lines)
  {
    outputBufferSize = Math.max(0, lines);
    editor.keepLastLines(outputBufferSize);
  }

  public int getRows() { return rows; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextOutputPane.class);

  private final BTextEditor editor = new BTextEditor("", false);
  private final int rows;
  private volatile int outputBufferSize;
}
