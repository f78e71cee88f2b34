/*
 * Stand-in for Niagara's javax.baja.ui.ToggleCommandGroup: radio buttons of
 * which one only is selected.
 */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup
{
  void add(BRadioButton b) { buttons.add(b); }

  /** Selects the button and deselects the others of the group. */
  void select(BRadioButton selected)
  {
    for (BRadioButton b : buttons) b.setSelected(b == selected);
  }

  private final List<BRadioButton> buttons = new ArrayList<>();
}
