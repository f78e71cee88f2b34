/*
 * Stand-in for Niagara's javax.baja.file.IFileFilter: which files a chooser
 * or listing takes; IFileFilter.directory takes directories only.
 */
package javax.baja.file;

public interface IFileFilter
{
  boolean accept(BIFile file);

  IFileFilter directory = BIFile::isDirectory;
}
