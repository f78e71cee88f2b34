/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BToolTipTextField: a
 * text field whose tool tip shows its whole text (nothing is shown here).
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BToolTipTextField
  extends BTextField
{
  public BToolTipTextField(String text, int columns) { super(text, columns); }

  public void setCaretBlinking(boolean blinking) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolTipTextField.class);
}
