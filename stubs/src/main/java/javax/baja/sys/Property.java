/*
 * Stand-in for Niagara's javax.baja.sys.Property: a slot holding a value.
 */
package javax.baja.sys;

public class Property
  extends Slot
{
  /**
   * This stub drops the facets argument, while Niagara's Property keeps them for getFacets.
   */
  Property(String name, int flags, BValue defaultValue, BFacets facets, Class<?> declaringClass)
  {
    super(name, flags, declaringClass);
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }

  public Type getType() { return defaultValue == null ? null : defaultValue.getType(); }

  private final BValue defaultValue;
}
