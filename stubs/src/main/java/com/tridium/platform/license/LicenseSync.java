/*
 * Stand-in for Niagara's com.tridium.platform.license.LicenseSync: what to
 * add, update and remove to bring a host's licences (or certificates) in
 * line.
 */
package com.tridium.platform.license;

import javax.baja.nre.util.Array;

public class LicenseSync
{
  public boolean unchanged() { return toAdd.size() + toUpdate.size() + toRemove.size() == 0; }

  public final Array toAdd = new Array(IFileInfo.class);
  public final Array toUpdate = new Array(IFileInfo.class);
  public final Array toRemove = new Array(IFileInfo.class);
}
