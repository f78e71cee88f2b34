/*
 * Stand-in for Niagara's com.tridium.install.BDependency: the need for a part
 * by name, at or above a version.
 */
package com.tridium.install;

import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDependency
  extends BSimple
{
  public static BDependency forModule(String name) { return new BDependency(name, BVersion.NULL); }

  public static BDependency forModule(String name, BVersion minimum) { return new BDependency(name, minimum); }

  private BDependency(String name, BVersion minimum)
  {
    this.name = name;
    this.minimum = minimum;
  }

  public String getPartName() { return name; }

  public BVersion getVersion() { return minimum; }

  /** Names the part depended on. */
  public String getPartSpec() { return name; }

  /** The type of the part depended on: the stand-in's dependencies are on modules. */
  public Type getPartType() { return BModulePart.TYPE; }

  public boolean isSatisfiedBy(BPart part)
  {
    return part != null && part.getPartName().equals(name) && part.getVersion().compareTo(minimum) >= 0;
  }

  public boolean equals(Object o)
  {
    return o instanceof BDependency && ((BDependency)o).name.equals(name) && ((BDependency)o).minimum.equals(minimum);
  }

  public int hashCode() { return name.hashCode(); }

  public String toString() { return minimum == BVersion.NULL ? name : name + " " + minimum; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDependency.class);

  private final String name;
  private final BVersion minimum;
}
