/*
 * Stand-in for Niagara's javax.baja.util.BFolder: a component that only
 * holds other values, in dynamic slots.
 */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFolder
  extends BComponent
{
  public BFolder() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFolder.class);
}
