/*
 * Stand-in for Niagara's BCacheAccessPolicy: whether a daemon directory's
 * listing may come from the cache or is fetched again.
 */
package com.tridium.platform.daemon.file;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCacheAccessPolicy
  extends BFrozenEnum
{
  public static final BCacheAccessPolicy useCache = new BCacheAccessPolicy(0);
  public static final BCacheAccessPolicy forceFetch = new BCacheAccessPolicy(1);

  private BCacheAccessPolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCacheAccessPolicy.class);
}
