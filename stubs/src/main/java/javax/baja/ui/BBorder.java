/*
 * Stand-in for Niagara's javax.baja.ui.BBorder: a border style, kept only.
 */
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder
  extends BSimple
{
  public static final BBorder NULL = new BBorder("none");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder groove = new BBorder("groove");
  public static final BBorder none = NULL;

  public static BBorder make(String s) { return new BBorder(s); }

  private BBorder(String s) { this.s = s; }

  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);

  private final String s;
}
