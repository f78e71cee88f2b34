/*
 * Stand-in for Niagara's javax.baja.file.BIDirectory: a file that is a
 * directory and lists the files in it.
 */
package javax.baja.file;

public interface BIDirectory
  extends BIFile
{
  BIFile[] listFiles();
}
