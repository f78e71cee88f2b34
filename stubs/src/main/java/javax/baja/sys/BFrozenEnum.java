/*
 * Stand-in for Niagara's javax.baja.sys.BFrozenEnum: an enum whose values are
 * the static final fields of its class; each field's name is its tag.
 */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum
  extends BEnum
{
  protected BFrozenEnum(int ordinal)
  {
    this.ordinal = ordinal;
  }

  public int getOrdinal() { return ordinal; }

  public javax.baja.util.Lexicon getLexicon() { return getType().getModule().getLexicon(); }

  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange()
  {
    return ranges.computeIfAbsent(getClass(), BFrozenEnum::makeRange);
  }

  private static BEnumRange makeRange(Class<?> cls)
  {
    Map<Integer, BEnum> values = new LinkedHashMap<>();
    Map<Integer, String> tags = new LinkedHashMap<>();
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls || f.getName().equals("DEFAULT")) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e != null && !values.containsKey(e.ordinal))
        {
          values.put(e.ordinal, e);
          tags.put(e.ordinal, f.getName());
        }
      }
      catch (IllegalAccessException ex)
      {
        throw new BajaRuntimeException(ex.toString());
      }
    }
    return new BEnumRange(Sys.loadType(cls), values, tags);
  }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }

  public int hashCode() { return ordinal; }

  private static final Map<Class<?>, BEnumRange> ranges = new ConcurrentHashMap<>();
  private final int ordinal;
}
