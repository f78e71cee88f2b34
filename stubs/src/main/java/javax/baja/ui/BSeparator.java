/*
 * Stand-in for Niagara's javax.baja.ui.BSeparator: a separator line.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSeparator
  extends BWidget
{
  public BSeparator() {}

  /**
   * The orientation is ignored here, unlike Niagara's separator.
   */
  public BSeparator(javax.baja.ui.enums.BOrientation orientation) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeparator.class);
}
