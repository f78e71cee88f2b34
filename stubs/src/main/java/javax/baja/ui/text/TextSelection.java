/*
 * Stand-in for Niagara's javax.baja.ui.text.TextSelection: the selected
 * range of an editor's text. A headless editor selects nothing.
 */
package javax.baja.ui.text;

public class TextSelection
{
  public boolean isEmpty() { return start == end; }

  public int getStart() { return start; }

  public int getEnd() { return end; }

  private int start;
  private int end;
}
