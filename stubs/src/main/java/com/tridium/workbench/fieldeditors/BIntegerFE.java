/*
 * Stand-in for Niagara's BIntegerFE: edits an integer in a text field,
 * within the "min" and "max" facets.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIntegerFE
  extends BWbFieldEditor
{
  public BIntegerFE()
  {
    add("text", field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    field.setText(value.toString());
    facets = cx instanceof BFacets ? (BFacets)cx : BFacets.NULL;
  }

  protected BObject doSaveValue() throws CannotSaveException
  {
    int v;
    try
    {
      v = Integer.parseInt(field.getText().trim());
    }
    catch (NumberFormatException e)
    {
      throw new CannotSaveException("not an integer: " + field.getText());
    }
    BObject min = facets.get("min");
    BObject max = facets.get("max");
    if (min instanceof BInteger && v < ((BInteger)min).getInt()) throw new CannotSaveException(v + " is below " + min);
    if (max instanceof BInteger && v > ((BInteger)max).getInt()) throw new CannotSaveException(v + " is above " + max);
    return BInteger.make(v);
  }

  public void setReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    field.setEditable(!readonly);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerFE.class);

  private final BTextField field = new BTextField("", 10, true);
  private BFacets facets = BFacets.NULL;
}
