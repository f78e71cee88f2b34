/*
 * Stand-in for Niagara's UnmeetableDependency: a dependency that neither the
 * target nor the local installables can meet, and why.
 */
package com.tridium.install;

public class UnmeetableDependency
{
  public UnmeetableDependency(BDependency dependency, String reason)
  {
    this.dependency = dependency;
    this.reason = reason;
  }

  public BDependency getDependency() { return dependency; }

  public String toString() { return dependency + ": " + reason; }

  private final BDependency dependency;
  private final String reason;
}
