/*
 * Stand-in for Niagara's javax.baja.space.Mark: objects marked for a
 * transfer (copy, cut, drag). The headless Workbench has no clipboard, so no
 * mark is current.
 */
package javax.baja.space;

import javax.baja.sys.BObject;

public class Mark
{
  public Mark(BObject[] values) { this.values = values.clone(); }

  public BObject[] getValues() { return values.clone(); }

  public BObject getValue(int index) { return values[index]; }

  /** The mark that a paste would insert: none. */
  public static Mark getCurrent() { return null; }

  private final BObject[] values;
}
