/*
 * Stand-in for Niagara's javax.baja.file.IFileFilter: which files a chooser
 * or listing shows.
 */
package javax.baja.file;

public interface IFileFilter
{
  boolean accept(BIFile file);
}
