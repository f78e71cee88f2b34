/*
 * Stand-in for Niagara's javax.baja.ui.file.ExtFileFilter: takes the files
 * with an extension (and folders, so that a chooser can walk into them).
 */
package javax.baja.ui.file;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.sys.Context;

public class ExtFileFilter
  implements IFileFilter
{
  public ExtFileFilter(String description, String ext)
  {
    this.description = description;
    this.ext = ext;
  }

  public boolean accept(BIFile file) { return file.isDirectory() || ext.equalsIgnoreCase(file.getExtension()); }

  public String getDescription(Context cx) { return description; }

  private final String description;
  private final String ext;
}
