/*
 * Stand-in for Niagara's com.tridium.install.BDependency: the need for a part
 * by name, at or above a version (or exactly it). The part is a module
 * unless the dependency's XML names another part type ("nre", "os", "vm",
 * "arch", "model").
 */
package com.tridium.install;

import com.tridium.install.part.BArchPart;
import com.tridium.install.part.BModelPart;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BOsPart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;

import java.util.Set;

import javax.baja.platform.install.BVersionRelation;
import javax.baja.sys.BIcon;
import javax.baja.xml.XElem;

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
    this(name, minimum, BModulePart.TYPE, BVersionRelation.atLeast);
  }

  private BDependency(String name, BVersion minimum, Type partType, BVersionRelation relation)
  {
    this.name = name;
    this.minimum = minimum;
    this.partType = partType;
    this.relation = relation;
  }

  /** The need for that part in that relation to its version. */
  public static BDependency forPart(BPart part, BVersionRelation relation)
  {
    return new BDependency(part.getPartName(), part.getVersion(), part.getType(), relation);
  }

  /** A dependency element: name, vendorVersion and, for a part that is not a module, part. */
  public static BDependency make(XElem x)
  {
    String part = x.get("part", "module");
    Type type = part.equals("nre") ? BNrePart.TYPE : part.equals("os") ? BOsPart.TYPE : part.equals("vm") ? BVmPart.TYPE
      : part.equals("arch") ? BArchPart.TYPE : part.equals("model") ? BModelPart.TYPE : BModulePart.TYPE;
    return new BDependency(x.get("name"), BVersion.make(x.get("vendorVersion", "")), type, BVersionRelation.atLeast);
  }

  public Type getPartType() { return partType; }

  public String getPartTypeSpec() { return partType.getTypeSpec(); }

  public PartSpec getPartSpec() { return new PartSpec(name, partType); }

  /** Whether a scenario that may install parts of the solvers' types can meet this. */
  public boolean canSolveWith(Set<Type> solvers) { return solvers.contains(partType); }

  public boolean isPlatformDependency() { return partType != BModulePart.TYPE; }

  public BIcon getIcon() { return BPart.getPartTypeIcon(partType); }

  public String getPartName() { return name; }

  public BVersion getVersion() { return minimum; }

  public boolean isSatisfiedBy(BPart part)
  {
    return part != null && part.getType().is(partType) && part.getPartName().equals(name) && part.getVersion().meets(this);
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
  private final Type partType;
  final BVersionRelation relation;
}
