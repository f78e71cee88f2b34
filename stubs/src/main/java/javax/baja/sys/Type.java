/*
 * Stand-in for Niagara's javax.baja.sys.Type: the type of a B-class, named
 * "module:Name". Types declared in a module-include.xml take the module and
 * name given there; others take theirs from the package and class name.
 */
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.registry.TypeInfo;

public final class Type
{
  Type(Class<?> cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.module = new BModule(moduleName);
    this.typeName = typeName;
  }

  public Class<?> getTypeClass() { return cls; }

  public BModule getModule() { return module; }

  public String getModuleName() { return module.getModuleName(); }

  public String getTypeName() { return typeName; }

  public String getTypeSpec() { return getModuleName() + ":" + typeName; }

  public String getDisplayName(Context cx)
  {
    return module.getLexicon().get(typeName + ".displayName", typeName);
  }

  public TypeInfo getTypeInfo() { return new TypeInfo(this); }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }

  /**
   * Returns the type's INSTANCE singleton when it has one, else a new
   * instance made with its no-argument constructor.
   */
  public BObject getInstance()
  {
    try
    {
      Field f = cls.getField("INSTANCE");
      if (Modifier.isStatic(f.getModifiers())) return (BObject)f.get(null);
    }
    catch (NoSuchFieldException e)
    {
      // no singleton
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e.toString());
    }
    try
    {
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new BajaRuntimeException("cannot make " + getTypeSpec(), e);
    }
  }

  public boolean equals(Object o) { return o instanceof Type && ((Type)o).cls == cls; }

  public int hashCode() { return cls.hashCode(); }

  public String toString() { return getTypeSpec(); }

  private final Class<?> cls;
  private final BModule module;
  private final String typeName;
}
