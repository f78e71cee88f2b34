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

  /** The menu of the sub menu item of the name, or null. */
  public BMenu getSubMenu(String name)
  {
    Object item = get(name);
    return item instanceof BSubMenuItem ? ((BSubMenuItem)item).getMenu() : null;
  }

  /** Removes every item but those named. */
  public void keep(String[] names)
  {
    java.util.List<String> kept = java.util.Arrays.asList(names);
    for (javax.baja.sys.Property p : getPropertiesArray()) if (!kept.contains(p.getName())) remove(p);
  }

  /** Opens the menu as a popup over the owner. */
  public void open(BWidget owner, double x, double y)
  {
    BDialog.console().openMenu(this);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);

  private final String label;
}
