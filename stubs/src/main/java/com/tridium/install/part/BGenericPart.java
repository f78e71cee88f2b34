/*
 * Stand-in for Niagara's BGenericPart: a named, versioned piece of a host's
 * software that is not a module.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGenericPart
  extends BPart
{
  public BGenericPart(String name, BVersion version, String description)
  {
    super(name, "", version, description);
  }

  public BGenericPart() { this("", BVersion.NULL, ""); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericPart.class);
}
