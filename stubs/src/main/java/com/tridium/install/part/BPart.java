/*
 * Stand-in for Niagara's com.tridium.install.part.BPart: a named, versioned
 * piece of software.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Type;

public abstract class BPart
  extends BComponent
{
  protected BPart(String name, String vendor, BVersion version, String description)
  {
    this.name = name;
    this.vendor = vendor;
    this.version = version;
    this.description = description;
  }

  public String getPartName() { return name; }

  public String getVendor() { return vendor; }

  public BVersion getVersion() { return version; }

  public String getDescription() { return description; }

  public String toString() { return name + " " + version; }

  /** The icon of a kind of part. */
  public static BIcon getPartTypeIcon(Type partType)
  {
    return BIcon.std(partType.is(BModulePart.TYPE) ? "module.png" : "part.png");
  }

  private final String name;
  private final String vendor;
  private final BVersion version;
  private final String description;
}
