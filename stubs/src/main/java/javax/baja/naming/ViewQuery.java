/*
 * Stand-in for Niagara's javax.baja.naming.ViewQuery: the ord query
 * "view:<spec>" that picks the view (by its type spec) to show an object in.
 */
package javax.baja.naming;

public class ViewQuery
{
  public static final String SCHEME = "view";

  public ViewQuery(String body) { this.body = body; }

  /** The view's type spec, e.g. "platDaemon:ApplicationDirector". */
  public String getBody() { return body; }

  public String toString() { return SCHEME + ":" + body; }

  private final String body;
}
