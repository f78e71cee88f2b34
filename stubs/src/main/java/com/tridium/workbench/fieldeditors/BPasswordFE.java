/*
 * Stand-in for Niagara's com.tridium.workbench.fieldeditors.BPasswordFE:
 * edits a BPassword in a text field (getContent()).
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BPasswordFE
  extends BWbFieldEditor
{
  public BPasswordFE()
  {
    add("text", field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  public BWidget getContent() { return field; }

  protected void doLoadValue(BObject value, Context cx) { field.setText(((BPassword)value).getValue()); }

  protected BObject doSaveValue() { return BPassword.make(field.getText()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordFE.class);

  private final BTextField field = new BTextField("", 20, true);
}
