/*
 * Stand-in for Niagara's BFrozenEnumFE: chooses one value of an enum.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFrozenEnumFE
  extends BWbFieldEditor
{
  public BFrozenEnumFE()
  {
    add("choice", dropDown);
    linkTo(null, dropDown, BListDropDown.valueModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BEnum e = (BEnum)value;
    if (range != e.getRange())
    {
      range = e.getRange();
      DefaultListModel model = (DefaultListModel)dropDown.getList().getModel();
      for (int ordinal : range.getOrdinals()) model.addItem(null, range.get(ordinal));
    }
    dropDown.setSelectedItem(e);
  }

  protected BObject doSaveValue() { return (BEnum)dropDown.getSelectedItem(); }

  public void setReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    dropDown.setEnabled(!readonly);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);

  private final BListDropDown dropDown = new BListDropDown();
  private BEnumRange range;
}
