/*
 * Stand-in for Niagara's BModelPart: the host's hardware model.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModelPart
  extends BGenericPart
{
  public BModelPart(String name) { super(name, BVersion.NULL, ""); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModelPart.class);
}
