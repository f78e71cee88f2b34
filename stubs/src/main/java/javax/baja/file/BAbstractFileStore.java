/*
 * Stand-in for Niagara's javax.baja.file.BAbstractFileStore: a store that
 * knows its file space and path.
 */
package javax.baja.file;

import javax.baja.sys.BObject;

public abstract class BAbstractFileStore
  extends BObject
  implements BIFileStore
{
  protected BAbstractFileStore(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BFileSpace getFileSpace() { return space; }

  public FilePath getFilePath() { return path; }

  public String getFileName() { return path.getName(); }

  public String toString() { return path.getBody(); }

  private final BFileSpace space;
  private final FilePath path;
}
