/*
 * Stand-in for Niagara's javax.baja.sys.Slot: a named member of a complex.
 * Frozen slots are declared as static fields; their name is the field's name,
 * found on first use.
 */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot
{
  Slot(String name, int flags, Class<?> declaringClass)
  {
    this.name = name;
    this.flags = flags;
    this.declaringClass = declaringClass;
  }

  public String getName()
  {
    if (name == null && declaringClass != null)
    {
      for (Field f : declaringClass.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          if (f.get(null) == this) { name = f.getName(); break; }
        }
        catch (IllegalAccessException e)
        {
          throw new BajaRuntimeException(e.toString());
        }
      }
    }
    return name;
  }

  public int getFlags() { return flags; }

  public boolean isFrozen() { return declaringClass != null; }

  public boolean isDynamic() { return declaringClass == null; }

  public boolean isAction() { return this instanceof Action; }

  public Action asAction() { return (Action)this; }

  Class<?> getDeclaringClass() { return declaringClass; }

  public String toString() { return getName(); }

  private String name;
  int flags;
  private final Class<?> declaringClass;
}
