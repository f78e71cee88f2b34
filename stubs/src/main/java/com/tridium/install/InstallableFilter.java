/*
 * Stand-in for Niagara's InstallableFilter: limits the local installables
 * that a search may return.
 */
package com.tridium.install;

import com.tridium.install.installable.BInstallable;

public interface InstallableFilter
{
  boolean acceptInstallable(BInstallable installable);
}
