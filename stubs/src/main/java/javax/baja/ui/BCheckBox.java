/*
 * Stand-in for Niagara's javax.baja.ui.BCheckBox: a check box.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckBox
  extends BToggleButton
{
  public BCheckBox() {}

  public BCheckBox(String text) { super(text); }

  public BCheckBox(String text, boolean selected)
  {
    super(text);
    setSelected(selected);
  }

  public BCheckBox(ToggleCommand command) { super(command); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
}
