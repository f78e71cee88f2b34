/*
 * Stand-in for Niagara's com.tridium.workbench.fieldeditors.BDateFE: edits
 * the date of a BAbsTime as yyyy-mm-dd, in the time zone of the value.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDateFE
  extends BWbFieldEditor
{
  public BDateFE() { this(BAbsTime.now()); }

  public BDateFE(BAbsTime value)
  {
    add("text", field);
    linkTo(null, field, BTextField.textModified, setModified);
    loadValue(value);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BAbsTime t = (BAbsTime)value;
    zone = t.getTimeZone();
    field.setText(String.format("%04d-%02d-%02d", t.getYear(), t.getMonth() + 1, t.getDay()));
  }

  protected BObject doSaveValue() throws CannotSaveException
  {
    String[] p = field.getText().trim().split("-");
    try
    {
      if (p.length != 3) throw new IllegalArgumentException();
      return BAbsTime.make(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), 0, 0, 0, 0, zone);
    }
    catch (RuntimeException e)
    {
      throw new CannotSaveException("not a date (yyyy-mm-dd): " + field.getText());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateFE.class);

  private final BTextField field = new BTextField("", 10, true);
  private BTimeZone zone = BTimeZone.getLocal();
}
