/*
 * Stand-in for Niagara's javax.baja.space.Mark: objects marked for a
 * transfer (copy, cut, drag), and the mark a paste would insert, if any.
 */
package javax.baja.space;

import javax.baja.sys.BObject;

public class Mark
{
  public Mark(BObject[] values) { this.values = values.clone(); }

  public BObject[] getValues() { return values.clone(); }

  public BObject getValue(int index) { return values[index]; }

  public static Mark getCurrent() { return current; }

  public static void setCurrent(Mark mark) { current = mark; }

  private static Mark current;
  private final BObject[] values;
}
