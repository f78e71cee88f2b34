/*
 * Stand-in for Niagara's UnmeetableDependency: a dependency that neither the
 * target nor the local installables can meet, and why. The stand-in's solve
 * has no other choice to try, so each one is unsolvable.
 */
package com.tridium.install;

import javax.baja.gx.BImage;
import javax.baja.sys.Context;

public class UnmeetableDependency
{
  public UnmeetableDependency(BDependency dependency, String reason)
  {
    this.dependency = dependency;
    this.reason = reason;
  }

  public BDependency getDependency() { return dependency; }

  public BImage getIcon() { return BImage.make("module://icons/x16/error.png"); }

  public String toString() { return dependency + ": " + reason; }

  public String toString(Context cx) { return toString(); }

  public final BDependency dependency;
  public final boolean isUnsolvable = true;
  private final String reason;
}
