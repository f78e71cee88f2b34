/*
 * Stand-in for Niagara's javax.baja.sys.BEnum: an ordinal with a tag.
 */
package javax.baja.sys;

public abstract class BEnum
  extends BSimple
{
  public abstract int getOrdinal();

  public abstract String getTag();

  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx)
  {
    return getRange().getDisplayTag(getOrdinal(), cx);
  }

  public String toString(Context cx) { return getDisplayTag(cx); }

  public String toString() { return getTag(); }
}
