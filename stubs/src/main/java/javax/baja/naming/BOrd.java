/*
 * Stand-in for Niagara's javax.baja.naming.BOrd: an object resolution
 * descriptor, kept as its text.
 */
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd
  extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s) { return new BOrd(s); }

  /** The base ord followed by the view query: "<base>|view:<spec>". */
  public static BOrd make(BOrd base, ViewQuery query) { return make(base, query.toString()); }

  /** The base ord followed by the query text ("view:platDaemon:X"). */
  public static BOrd make(BOrd base, String query)
  {
    return base == null || base.isNull() ? new BOrd(query) : new BOrd(base.s + "|" + query);
  }

  /** The ord of the queries from..to-1 (of parse()). */
  public static BOrd make(OrdQuery[] queries, int from, int to)
  {
    StringBuilder b = new StringBuilder();
    for (int i = from; i < to; i++) b.append(i == from ? "" : "|").append(queries[i]);
    return new BOrd(b.toString());
  }

  private BOrd(String s) { this.s = s; }

  /** The queries of the ord, split at '|'. */
  public OrdQuery[] parse()
  {
    String[] parts = s.split("\\|");
    OrdQuery[] q = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++) q[i] = new OrdQuery(parts[i]);
    return q;
  }

  public boolean isNull() { return s.equals("null"); }

  /** Resolves a file ord ("file:<path>", optionally after "local:|") to its file on this machine. */
  public BObject get()
  {
    String f = s.startsWith("local:|") ? s.substring(7) : s;
    if (!f.startsWith("file:")) throw new UnresolvedException(s);
    return (BObject)javax.baja.file.BFileSystem.INSTANCE.resolveFile(new javax.baja.file.FilePath(f.substring(5)));
  }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
