/*
 * Stand-in for Niagara's com.tridium.workbench.fieldeditors.BTimeFE: edits a
 * BTime as hh:mm.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTimeFE
  extends BWbFieldEditor
{
  public BTimeFE()
  {
    add("text", field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BTime t = (BTime)value;
    field.setText(String.format("%02d:%02d", t.getHour(), t.getMinute()));
  }

  protected BObject doSaveValue() throws CannotSaveException
  {
    String[] p = field.getText().trim().split(":");
    try
    {
      if (p.length != 2) throw new IllegalArgumentException();
      return BTime.make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 0, 0);
    }
    catch (RuntimeException e)
    {
      throw new CannotSaveException("not a time (hh:mm): " + field.getText());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeFE.class);

  private final BTextField field = new BTextField("", 5, true);
}
