/*
 * Stand-in for Niagara's FileCache: remembers the files of one file space
 * already found, by path.
 */
package com.tridium.platform.daemon.file;

import java.util.HashMap;
import java.util.Map;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public class FileCache
{
  public FileCache(BFileSpace space) { this.space = space; }

  public BFileSpace getFileSpace() { return space; }

  public boolean contains(FilePath path) { return files.containsKey(path.getBody()); }

  public BIFile get(FilePath path) { return files.get(path.getBody()); }

  public void put(FilePath path, BIFile file) { files.put(path.getBody(), file); }

  private final BFileSpace space;
  private final Map<String, BIFile> files = new HashMap<>();
}
