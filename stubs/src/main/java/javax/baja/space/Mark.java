/*
 * Stand-in for Niagara's javax.baja.space.Mark: the objects marked for a
 * copy or cut in the Workbench.
 */
package javax.baja.space;

public class Mark
{
  public static Mark getCurrent() { return current; }

  public static void setCurrent(Mark mark) { current = mark; }

  private static Mark current;
}
