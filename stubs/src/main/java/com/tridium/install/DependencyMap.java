/*
 * Stand-in for Niagara's DependencyMap: the dependencies of parts, by the
 * part that has them, looked up by the part they name.
 */
package com.tridium.install;

import com.tridium.install.part.BPart;

import java.util.Map;
import java.util.TreeMap;

public class DependencyMap
{
  public void addDependency(PartSpec depender, BDependency dependency)
  {
    byName.computeIfAbsent(dependency.getPartName(), n -> new TreeMap<>()).put(depender, dependency);
  }

  /** The parts that depend on the part, each with its dependency on it; null when none does. */
  public Map<PartSpec, BDependency> getDependenciesOn(BPart part) { return byName.get(part.getPartName()); }

  private final Map<String, Map<PartSpec, BDependency>> byName = new TreeMap<>();
}
