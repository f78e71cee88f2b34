/*
 * Stand-in for Niagara's javax.baja.naming.OrdQuery: one "scheme:body" part
 * of an ord.
 */
package javax.baja.naming;

public class OrdQuery
{
  public OrdQuery(String text) { this.text = text; }

  public String toString() { return text; }

  private final String text;
}
