/*
 * Stand-in for Niagara's FilePathComparator: orders file paths by their
 * text.
 */
package com.tridium.platform.daemon.file;

import java.util.Comparator;

import javax.baja.file.FilePath;

public final class FilePathComparator
  implements Comparator<FilePath>
{
  public static final FilePathComparator INSTANCE = new FilePathComparator();

  public int compare(FilePath a, FilePath b) { return a.getBody().compareTo(b.getBody()); }
}
