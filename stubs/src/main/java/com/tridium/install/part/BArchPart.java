/*
 * Stand-in for Niagara's BArchPart: the host's processor architecture.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BArchPart
  extends BGenericPart
{
  public BArchPart(String name) { super(name, BVersion.NULL, ""); }

  /** A platform part: no scenario installs it. */
  public boolean isInstallable() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchPart.class);
}
