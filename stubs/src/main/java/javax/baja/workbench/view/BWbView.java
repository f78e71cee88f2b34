/*
 * Stand-in for Niagara's javax.baja.workbench.view.BWbView: a view of an
 * object in the Workbench. loadValue hands the object to doLoadValue;
 * saveValue asks doSaveValue for it back.
 */
package javax.baja.workbench.view;

import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;

public class BWbView
  extends BWbPlugin
{
  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    modifiedLocked = true;
    try
    {
      doLoadValue(value, cx);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.toString(), e);
    }
    finally
    {
      modifiedLocked = false;
    }
    clearModified();
  }

  /** True while a value loads: what changes then does not modify the view. */
  public boolean isModifiedStateLocked() { return modifiedLocked; }

  public BObject saveValue() throws Exception { return saveValue(null); }

  public BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(currentValue, cx);
    clearModified();
    return saved;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return currentValue; }

  /** The context the current value was loaded with. */
  public Context getCurrentContext() { return currentContext; }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    if (content != null) add("content", content);
  }

  public BWbShell getWbShell() { return (BWbShell)getShell(); }

  public boolean isReadonly() { return readonly; }

  /** Sets the read-only state and tells the view (doSetReadonly). */
  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) {}

  public BToolBar getViewToolBar() { return null; }

  public BWidget getTransferWidget() { return transferWidget; }

  public void setTransferWidget(BWidget widget) { transferWidget = widget; }

  /** The view is shown; it starts what it shows. */
  public void activated() {}

  /** The view is hidden; it stops what it started. */
  public void deactivated() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);

  private BObject currentValue;
  private Context currentContext;
  private BWidget transferWidget;
  private boolean readonly;

  private boolean modifiedLocked;
}
