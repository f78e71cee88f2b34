/*
 * Stand-in for Niagara's javax.baja.file.IFileFilter: which files a chooser
 * or listing takes; IFileFilter.directory takes directories only.
 */
package javax.baja.file;

import javax.baja.sys.Context;

public interface IFileFilter
{
  boolean accept(BIFile file);

  String getDescription(Context cx);

  IFileFilter directory = new IFileFilter()
  {
    public boolean accept(BIFile file) { return file.isDirectory(); }
    public String getDescription(Context cx) { return "Directories"; }
  };
}
