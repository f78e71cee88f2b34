/*
 * Stand-in for Niagara's javax.baja.workbench.fieldeditor.BWbFieldEditor: an
 * editor of one value; makeFor finds the editor for the value's type.
 */
package javax.baja.workbench.fieldeditor;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BIntegerFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;
import com.tridium.workbench.fieldeditors.BTimeFE;

import javax.baja.security.BPassword;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;

public abstract class BWbFieldEditor
  extends BWbPlugin
{
  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe;
    // This stub knows only these four value types and throws for any other, unlike Niagara, which
    // finds the editor among the agents registered for the value's type.
    if (value instanceof BInteger) fe = new BIntegerFE();
    else if (value instanceof BFrozenEnum) fe = new BFrozenEnumFE();
    else if (value instanceof BTime) fe = new BTimeFE();
    else if (value instanceof BPassword) fe = new BPasswordFE();
    else throw new BajaRuntimeException("no field editor for " + value.getType());
    fe.loadValue(value, cx);
    return fe;
  }

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx)
  {
    doLoadValue(value, cx);
    clearModified();
  }

  public BObject saveValue() throws Exception { return doSaveValue(); }

  protected abstract void doLoadValue(BObject value, Context cx);

  protected abstract BObject doSaveValue() throws Exception;

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  private boolean readonly;
}
