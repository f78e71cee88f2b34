/*
 * Stand-in for Niagara's javax.baja.sys.BFacets: named hints on a value.
 */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets
  extends BSimple
  implements Context
{
  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());

  public static BFacets make(String key, BValue value)
  {
    Map<String, BValue> m = new LinkedHashMap<>();
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  private BFacets(Map<String, BValue> map) { this.map = map; }

  public BValue get(String key) { return map.get(key); }

  public BObject getFacet(String key) { return map.get(key); }

  public String toString() { return map.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, BValue> map;
}
