/*
 * Stand-in for Niagara's javax.baja.file.ExtFileFilter: accepts folders and
 * the files (or file names) with one of the extensions.
 */
package javax.baja.file;

import java.util.Arrays;
import java.util.List;

public class ExtFileFilter
  implements IFileFilter
{
  public ExtFileFilter(String... extensions) { this.extensions = Arrays.asList(extensions); }

  public boolean accept(BIFile file) { return file.isDirectory() || accept(file.getFileName()); }

  /** Whether a file of that name is accepted. */
  public boolean accept(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }

  private final List<String> extensions;
}
