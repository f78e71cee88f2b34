/*
 * Stand-in for Niagara's javax.baja.ui.BMenu: a menu of items. Opened, the
 * headless Workbench prints it and reads the item chosen.
 */
package javax.baja.ui;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu
  extends BWidget
{
  public BMenu() { this(""); }

  public BMenu(String label) { this.label = label; }

  public String getLabel() { return label; }

  public Property add(String name, BWidget item, Context cx) { return add(name, item); }

  public Property add(String name, Command command) { return add(name, new BActionMenuItem(command)); }

  /** Opens the menu as a popup over the owner. */
  public void open(BWidget owner, double x, double y)
  {
    BDialog.console().openMenu(this);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);

  private final String label;
}
