/*
 * Stand-in for Niagara's com.tridium.install.BVersion: a dotted version
 * ("4.15.0.1"), compared part by part.
 */
package com.tridium.install;

import com.tridium.install.part.BPart;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVersion
  extends BSimple
  implements Comparable<BVersion>
{
  public static final BVersion NULL = new BVersion("0");

  public static BVersion make(String s) { return s == null || s.isEmpty() ? NULL : new BVersion(s); }

  private BVersion(String s)
  {
    this.text = s;
    this.version = new javax.baja.util.Version(s);
  }

  /** "name version", or the name alone when there is no version. */
  public static String formatNameVersion(String name, BVersion version, Context cx)
  {
    return version == null || version == NULL ? name : name + " " + version;
  }

  public static String formatNameVersion(BPart part, Context cx)
  {
    return formatNameVersion(part.getPartName(), part.getVersion(), cx);
  }

  /** Whether this version meets the dependency's: at least it, or exactly it. */
  public boolean meets(BDependency d)
  {
    int c = compareTo(d.getVersion());
    return d.relation == javax.baja.platform.install.BVersionRelation.exact ? c == 0 : c >= 0;
  }

  /** What installing the other version over this one is: 2 the same version, 4 a newer one, 1 an older one. */
  public int checkVersionRequirement(BVersion other)
  {
    int c = other.compareTo(this);
    return c == 0 ? 2 : c > 0 ? 4 : 1;
  }

  public javax.baja.util.Version getVendorVersion() { return version; }

  public int compareTo(BVersion v) { return version.compareTo(v.version); }

  public boolean equals(Object o) { return o instanceof BVersion && compareTo((BVersion)o) == 0; }

  public int hashCode() { return version.hashCode(); }

  public String toString() { return text; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVersion.class);

  private final String text;
  private final javax.baja.util.Version version;
}
