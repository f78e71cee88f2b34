/*
 * Stand-in for Niagara's javax.baja.util.BTypeSpec: a type named by its
 * "module:Name" text.
 */
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec
  extends BSimple
{
  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }

  private BTypeSpec(String spec) { this.spec = spec; }

  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  public String toString() { return spec; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String spec;
}
