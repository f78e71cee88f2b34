/*
 * Stand-in for Niagara's javax.baja.ui.file.ExtFileFilter: takes the files
 * (or file names) with one of the extensions, and folders, so that a chooser
 * can walk into them. The description names the filter in a chooser's
 * drop-down, which is not shown.
 */
package javax.baja.ui.file;

import java.util.Arrays;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;

public class ExtFileFilter
  implements IFileFilter
{
  public ExtFileFilter(String description, String... extensions) { this.extensions = Arrays.asList(extensions); }

  public boolean accept(BIFile file) { return file.isDirectory() || accept(file.getFileName()); }

  /** Whether a file of that name is accepted. */
  public boolean accept(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }

  private final List<String> extensions;
}
