/*
 * Stand-in for Niagara's PartSpec: a part by name and part type, ordered by
 * name, then type.
 */
package com.tridium.install;

import javax.baja.sys.Type;

public final class PartSpec
  implements Comparable<PartSpec>
{
  public PartSpec(String name, Type partType)
  {
    this.name = name;
    this.partType = partType;
  }

  public String getPartName() { return name; }

  public Type getPartType() { return partType; }

  public int compareTo(PartSpec o)
  {
    int c = name.compareTo(o.name);
    return c != 0 ? c : partType.getTypeSpec().compareTo(o.partType.getTypeSpec());
  }

  public boolean equals(Object o) { return o instanceof PartSpec && compareTo((PartSpec)o) == 0; }

  public int hashCode() { return name.hashCode(); }

  public String toString() { return name; }

  private final String name;
  private final Type partType;
}
