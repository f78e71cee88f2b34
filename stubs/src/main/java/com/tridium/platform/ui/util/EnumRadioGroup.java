/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.EnumRadioGroup: radio
 * buttons, one per value of an enum, of which one is selected; the caller
 * adds the buttons (getWidgets) where it lays them out.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BEnum;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommandGroup;

public class EnumRadioGroup
{
  public EnumRadioGroup(BWidget parent, String[] labels, BEnum[] values)
  {
    this.values = values;
    ToggleCommandGroup group = new ToggleCommandGroup();
    buttons = new BRadioButton[labels.length];
    for (int i = 0; i < labels.length; i++) buttons[i] = new BRadioButton(group, labels[i], i == 0);
  }

  public BWidget[] getWidgets() { return buttons; }

  public void setValue(BEnum value)
  {
    for (int i = 0; i < values.length; i++) if (values[i] == value) buttons[i].press();
  }

  /** The value of the selected button. */
  public BEnum getValue()
  {
    for (int i = 0; i < buttons.length; i++) if (buttons[i].isSelected()) return values[i];
    return values[0];
  }

  private final BEnum[] values;
  private final BRadioButton[] buttons;
}
