/*
 * Stand-in for Niagara's javax.baja.sys.BString: an immutable String value.
 */
package javax.baja.sys;

public final class BString
  extends BSimple
{
  public static BString make(String v) { return new BString(v); }

  public static final BString DEFAULT = new BString("");

  private BString(String v) { this.value = v; }

  public String getString() { return value; }

  public boolean equals(Object o) { return o instanceof BString && java.util.Objects.equals(value, ((BString)o).value); }

  public int hashCode() { return java.util.Objects.hashCode(value); }

  public String toString() { return String.valueOf(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String value;
}
