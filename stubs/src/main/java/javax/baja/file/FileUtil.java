/*
 * Stand-in for Niagara's javax.baja.file.FileUtil: helpers on file names.
 */
package javax.baja.file;

public final class FileUtil
{
  private FileUtil() {}

  /** The extension of the file name (the text after its last dot), or null when it has none. */
  public static String getExtension(String name)
  {
    if (name == null) return null;
    String last = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    int dot = last.lastIndexOf('.');
    return dot < 0 ? null : last.substring(dot + 1);
  }
}
