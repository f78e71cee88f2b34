/*
 * Stand-in for Niagara's javax.baja.sys.BasicContext: a context that adds
 * facets to another one.
 */
package javax.baja.sys;

public class BasicContext
  implements Context
{
  public BasicContext(Context base, BFacets facets)
  {
    this.base = base;
    this.facets = facets;
  }

  public BObject getFacet(String name)
  {
    BObject f = facets.getFacet(name);
    return f != null || base == null ? f : base.getFacet(name);
  }

  private final Context base;
  private final BFacets facets;
}
