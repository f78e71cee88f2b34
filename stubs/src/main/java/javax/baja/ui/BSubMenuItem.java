/*
 * Stand-in for Niagara's javax.baja.ui.BSubMenuItem: a menu item that holds
 * a menu.
 */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem
  extends BWidget
{
  public BSubMenuItem(BMenu menu)
  {
    this.menu = menu;
    add("menu", menu);
  }

  public BSubMenuItem() { this(new BMenu()); }

  public BMenu getMenu() { return menu; }

  public void setImage(BImage image) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);

  private final BMenu menu;
}
