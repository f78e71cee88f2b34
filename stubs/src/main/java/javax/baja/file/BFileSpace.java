/*
 * Stand-in for Niagara's javax.baja.file.BFileSpace: a tree of files reached
 * by FilePath. Subclasses find, list, make and delete the stores.
 */
package javax.baja.file;

import com.tridium.install.installable.BDistributionFile;
import com.tridium.platform.license.BLicenseArchiveFile;

import java.io.IOException;

import javax.baja.sys.BComponent;

public abstract class BFileSpace
  extends BComponent
{
  /** The store at the path, or null when there is none. */
  public abstract BIFileStore findStore(FilePath path);

  public abstract BIFile[] listFiles(FilePath dir);

  public abstract BIFile makeDir(FilePath path) throws IOException;

  public BIFile makeDir(FilePath path, javax.baja.sys.Context cx) throws IOException { return makeDir(path); }

  public abstract BIFile makeFile(FilePath path) throws IOException;

  public abstract void delete(FilePath path) throws IOException;

  /** The file at the path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    BIFileStore store = findStore(path);
    return store == null ? null : makeFile(store);
  }

  /** The file at the path; an UnresolvedException when there is none. */
  public BIFile resolveFile(FilePath path)
  {
    BIFile f = findFile(path);
    if (f == null) throw new javax.baja.naming.UnresolvedException(path.getBody());
    return f;
  }

  /** Wraps a store in its file object: a directory, a licence archive (.lar), a distribution (.dist) or a data file. */
  public BIFile makeFile(BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(store);
    if ("lar".equals(store.getExtension())) return new BLicenseArchiveFile(store);
    if ("dist".equals(store.getExtension())) return new BDistributionFile(store);
    return new BDataFile(store);
  }
}
