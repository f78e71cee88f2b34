/*
 * Stand-in for Niagara's javax.baja.sys.BComplex: an object made of named
 * property slots. Frozen properties are the static Property fields of the
 * class and its supers; dynamic ones are added at run time. Values are held
 * in slot order; complex values know their parent and their slot in it.
 */
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an object's frozen properties on its first slot access. It walks the class chain from
 * just below BComplex down to the object's own class, so a super's slots come first. It keeps only
 * a property whose declaring class, taken by caller() from the static initializer that called
 * newProperty, is the class being read, and seeds it with a copy of its default. Dynamic
 * properties are appended: "a?" becomes the first free of a, a2, a3, and a null name the first
 * free of p0, p1. Each set, add and remove calls fire, which only passes childChanged up the
 * parent chain.
 */
public abstract class BComplex
  extends BValue
{

////////////////////////////////////////////////////////////////
// Slot declaration
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return frozen(flags, def, facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return frozen(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return frozen(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return frozen(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return frozen(flags, BDouble.make(def), facets); }
  /**
   * This stub stores a float default as a BDouble, so getDouble reads it, whereas Niagara keeps
   * such a default as a BFloat.
   */
  protected static Property newProperty(int flags, float def, BFacets facets) { return frozen(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return frozen(flags, BString.make(def), facets); }
  protected static Property newProperty(int flags, BValue def) { return frozen(flags, def, null); }

  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets)
  {
    return new Action(flags, parameterDefault, facets, caller());
  }

  protected static Action newAction(int flags, BFacets facets)
  {
    return new Action(flags, null, facets, caller());
  }

  /**
   * This stub drops the facets argument, unlike Niagara, where a topic keeps the facets it is
   * declared with.
   */
  protected static Topic newTopic(int flags, BFacets facets)
  {
    return new Topic(flags, caller());
  }

  private static Property frozen(int flags, BValue def, BFacets facets)
  {
    return new Property(null, flags, def, facets, caller());
  }

  private static Class<?> caller()
  {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass)
        .filter(c -> c != BComplex.class && c != BComponent.class).findFirst().get());
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  private Map<String, Property> slots()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap<>();
      List<Class<?>> chain = new ArrayList<>();
      for (Class<?> c = getClass(); c != BComplex.class; c = c.getSuperclass()) chain.add(0, c);
      for (Class<?> c : chain)
      {
        for (Field f : c.getDeclaredFields())
        {
          if (!Modifier.isStatic(f.getModifiers()) || f.getType() != Property.class) continue;
          try
          {
            f.setAccessible(true);
            Property p = (Property)f.get(null);
            if (p == null || p.getDeclaringClass() != c) continue;
            slots.put(p.getName(), p);
            BValue def = p.getDefaultValue();
            setValue(p, def == null ? null : def.newCopy());
          }
          catch (IllegalAccessException e)
          {
            throw new BajaRuntimeException(e.toString());
          }
        }
      }
    }
    return slots;
  }

  public Property getProperty(String name) { return slots().get(name); }

  public Slot getSlot(String name)
  {
    Slot s = slots().get(name);
    if (s != null) return s;
    for (Class<?> c = getClass(); c != BComplex.class; c = c.getSuperclass())
    {
      try
      {
        Field f = c.getField(name);
        if (Modifier.isStatic(f.getModifiers()) && Action.class.isAssignableFrom(f.getType())) return (Slot)f.get(null);
      }
      catch (ReflectiveOperationException e)
      {
        // not an action of this class
      }
    }
    return null;
  }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, new ArrayList<>(slots().values())); }

  public Property[] getPropertiesArray() { return slots().values().toArray(new Property[0]); }

  public Property[] getDynamicPropertiesArray()
  {
    return slots().values().stream().filter(Slot::isDynamic).toArray(Property[]::new);
  }

  public BComplex loadSlots() { return this; }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Property p : slots().values())
      if (cls.isInstance(values.get(p))) list.add((T)values.get(p));
    return list.toArray((T[])Array.newInstance(cls, list.size()));
  }

////////////////////////////////////////////////////////////////
// Get / Set
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { slots(); return values.get(p); }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : values.get(p);
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public long getLong(Property p) { return ((BLong)get(p)).getLong(); }
  public double getDouble(Property p) { return ((BDouble)get(p)).getDouble(); }
  public String getString(Property p) { return get(p).toString(); }

  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(String name, BValue v) { set(getProperty(name), v, null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public void set(Property p, BValue v, Context cx)
  {
    slots();
    if (p == null) throw new BajaRuntimeException("no such property");
    setValue(p, v);
    fire(BComponentEvent.PROPERTY_CHANGED, p, v, cx);
  }

  private void setValue(Property p, BValue v)
  {
    values.put(p, v);
    if (v instanceof BComplex)
    {
      ((BComplex)v).parent = this;
      ((BComplex)v).propertyInParent = p;
    }
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, null, cx); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (name == null || name.endsWith("?"))
    {
      String base = name == null ? "" : name.substring(0, name.length() - 1);
      int i = name == null ? 0 : 1;
      name = base.isEmpty() ? "p" + i : base;
      while (slots().containsKey(name)) name = (base.isEmpty() ? "p" : base) + (++i);
    }
    if (slots().containsKey(name)) throw new BajaRuntimeException("duplicate slot name: " + name);
    Property p = new Property(name, flags, value, facets, null);
    slots.put(name, p);
    setValue(p, value);
    fire(BComponentEvent.PROPERTY_ADDED, p, value, cx);
    return p;
  }

  public void remove(String name) { remove(getProperty(name)); }

  public void remove(Property p) { remove(p, null); }

  public void remove(Property p, Context cx)
  {
    if (p == null || p.isFrozen()) return;
    slots.remove(p.getName());
    BValue old = values.remove(p);
    if (old instanceof BComplex) ((BComplex)old).parent = null;
    fire(BComponentEvent.PROPERTY_REMOVED, p, old, cx);
  }

  public void remove(BValue value)
  {
    Property p = value instanceof BComplex ? ((BComplex)value).getPropertyInParent() : null;
    if (p != null && ((BComplex)value).parent == this) remove(p);
  }

  public void removeAll()
  {
    for (Property p : getDynamicPropertiesArray()) remove(p);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return parent == null ? null : propertyInParent; }

  public String getName() { return getPropertyInParent() == null ? null : propertyInParent.getName(); }

  public BValue newCopy()
  {
    try
    {
      java.lang.reflect.Constructor<? extends BComplex> c = getClass().getDeclaredConstructor();
      c.setAccessible(true);
      BComplex copy = c.newInstance();
      for (Property p : getPropertiesArray())
      {
        BValue v = get(p);
        if (p.isFrozen()) copy.setValue(copy.getProperty(p.getName()), v == null ? null : v.newCopy());
        else copy.add(p.getName(), v == null ? null : v.newCopy(), p.getFlags());
      }
      return copy;
    }
    catch (ReflectiveOperationException e)
    {
      throw new BajaRuntimeException("cannot copy " + getClass().getName(), e);
    }
  }

  /** Hook for component events, overridden by BComponent. */
  void fire(int id, Property p, BValue v, Context cx)
  {
    if (parent != null) parent.childChanged(this, cx);
  }

  void childChanged(BComplex child, Context cx)
  {
    if (parent != null) parent.childChanged(this, cx);
  }

  private Map<String, Property> slots;
  private final Map<Property, BValue> values = new java.util.HashMap<>();
  private BComplex parent;
  private Property propertyInParent;
}
