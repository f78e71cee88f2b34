/*
 * Stand-in for Niagara's BOsPart: the host's operating system.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOsPart
  extends BGenericPart
{
  public BOsPart(String name, BVersion version, String description) { super(name, version, description); }

  /** A platform part: no scenario installs it. */
  public boolean isInstallable() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOsPart.class);
}
