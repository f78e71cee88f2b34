/*
 * Stand-in for Niagara's javax.baja.sys.BObject: the root of the typed
 * object model. Written from the platDaemon module's callers.
 */
package javax.baja.sys;

public abstract class BObject
{
  public Type getType()
  {
    return Sys.loadType(getClass());
  }

  public String toString(Context cx)
  {
    return toString();
  }

  public String getTypeDisplayName(Context cx)
  {
    return getType().getDisplayName(cx);
  }

  public BIcon getIcon()
  {
    return null;
  }
}
