/*
 * Stand-in for Niagara's com.tridium.workbench.web.BUrlTextField: a field
 * that shows a web address.
 */
package com.tridium.workbench.web;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BUrlTextField
  extends BTextField
{
  public BUrlTextField() {}

  public BUrlTextField(String url, int columns) { super(url, columns, false); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUrlTextField.class);
}
