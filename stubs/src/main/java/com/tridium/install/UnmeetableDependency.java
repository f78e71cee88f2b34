/*
 * Stand-in for Niagara's UnmeetableDependency: a dependency that neither the
 * target nor the local installables can meet, and why; unsolvable when the
 * scenario may not install its part at all (the host must be commissioned).
 */
package com.tridium.install;

import javax.baja.gx.BImage;
import javax.baja.sys.Context;

public class UnmeetableDependency
{
  public UnmeetableDependency(BDependency dependency, String reason)
  {
    this(dependency, reason, false);
  }

  public UnmeetableDependency(BDependency dependency, String reason, boolean unsolvable)
  {
    this.dependency = dependency;
    this.reason = reason;
    this.isUnsolvable = unsolvable;
  }

  public String toString(Context cx) { return toString(); }

  public BImage getIcon() { return BImage.make(dependency.getIcon()); }

  public BDependency getDependency() { return dependency; }

  public String toString() { return dependency + ": " + reason; }

  public final BDependency dependency;
  private final String reason;
  public final boolean isUnsolvable;
}
