/*
 * Stand-in for Niagara's javax.baja.sys.BEnumRange: the ordinals and tags of
 * an enum. Display tags come from the enum's module lexicon, keyed by tag.
 */
package javax.baja.sys;

import java.util.Map;

public final class BEnumRange
  extends BSimple
{
  BEnumRange(Type type, Map<Integer, BEnum> values, Map<Integer, String> tags)
  {
    this.type = type;
    this.values = values;
    this.tags = tags;
  }

  public int[] getOrdinals() { return values.keySet().stream().mapToInt(Integer::intValue).toArray(); }

  public String getTag(int ordinal)
  {
    String tag = tags.get(ordinal);
    return tag == null ? String.valueOf(ordinal) : tag;
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    return type == null ? tag : type.getModule().getLexicon().get(tag, tag);
  }

  public BEnum get(int ordinal)
  {
    BEnum e = values.get(ordinal);
    if (e == null) throw new BajaRuntimeException("invalid ordinal " + ordinal + " for " + type);
    return e;
  }

  public BEnum get(int ordinal, boolean nullIfInvalid)
  {
    BEnum e = values.get(ordinal);
    if (e == null && !nullIfInvalid) return get(ordinal);
    return e;
  }

  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet())
      if (e.getValue().equals(tag)) return values.get(e.getKey());
    throw new BajaRuntimeException("invalid tag " + tag + " for " + type);
  }

  public String toString() { return tags.values().toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private final Type type;
  private final Map<Integer, BEnum> values;
  private final Map<Integer, String> tags;
}
