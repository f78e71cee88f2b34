/*
 * Stand-in for Niagara's InstallableCandidates: the installables found for
 * each need of a scenario (a dependency, or another key), in order of
 * preference.
 */
package com.tridium.install;

import com.tridium.install.installable.BInstallable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallableCandidates
{
  public boolean containsKey(Object key) { return map.containsKey(key); }

  public void addKey(Object key) { map.computeIfAbsent(key, k -> new ArrayList<>()); }

  public void add(Object key, BInstallable installable) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(installable); }

  public Object[] getKeys() { return map.keySet().toArray(); }

  public BInstallable[] get(Object key) { return map.getOrDefault(key, List.of()).toArray(new BInstallable[0]); }

  void addAll(InstallableCandidates other) { other.map.forEach((k, v) -> v.forEach(i -> add(k, i))); }

  private final Map<Object, List<BInstallable>> map = new LinkedHashMap<>();
}
