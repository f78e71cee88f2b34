/*
 * Stand-in for Niagara's javax.baja.sys.Action: a slot that can be invoked.
 * Invoking an action calls the public method of the same name.
 */
package javax.baja.sys;

public class Action
  extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets, Class<?> declaringClass)
  {
    super(null, flags, declaringClass);
    this.parameterDefault = parameterDefault;
  }

  private final BValue parameterDefault;
}
