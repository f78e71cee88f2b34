/*
 * Stand-in for Niagara's BVmPart: the host's Java virtual machine; an
 * unspecified one has no name.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVmPart
  extends BGenericPart
{
  public BVmPart(String name, BVersion version) { super(name, version, ""); }

  public boolean getUnspecified() { return getPartName().isEmpty(); }

  /** A platform part: no scenario installs it. */
  public boolean isInstallable() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVmPart.class);
}
