/*
 * Stand-in for Niagara's StoreCache: remembers the daemon file stores already
 * looked up, by path, so that a long operation asks the daemon once.
 */
package com.tridium.platform.daemon.file;

import java.util.HashMap;
import java.util.Map;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;

public class StoreCache
{
  public BIFileStore get(FilePath path) { return stores.get(path.getBody()); }

  public boolean contains(FilePath path) { return stores.containsKey(path.getBody()); }

  /** Remembers a store, or that there is none (null) at the path. */
  public void put(FilePath path, BIFileStore store) { stores.put(path.getBody(), store); }

  public void clear() { stores.clear(); }

  private final Map<String, BIFileStore> stores = new HashMap<>();
}
