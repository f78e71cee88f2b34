/*
 * Stand-in for Niagara's BNrePart: the Niagara runtime environment itself.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrePart
  extends BPart
{
  public BNrePart(String vendor, BVersion version)
  {
    super("nre", vendor, version, "Niagara runtime environment");
  }

  /** True when the host reports no runtime version. */
  public boolean isNull() { return getVersion() == BVersion.NULL; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrePart.class);
}
