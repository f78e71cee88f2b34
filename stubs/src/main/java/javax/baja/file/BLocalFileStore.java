/*
 * Stand-in for Niagara's javax.baja.file.BLocalFileStore: a file on this
 * machine's disk.
 */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;

public class BLocalFileStore
  implements BIFileStore
{
  public BLocalFileStore(BFileSpace space, FilePath path, File file)
  {
    this.space = space;
    this.path = path;
    this.file = file;
  }

  public File getLocalFile() { return file; }

  public BFileSpace getFileSpace() { return space; }

  public FilePath getFilePath() { return path; }

  public String getFileName() { return file.getName(); }

  public boolean isDirectory() { return file.isDirectory(); }

  public long getSize() { return file.isDirectory() ? -1 : file.length(); }

  public BAbsTime getLastModified() { return BAbsTime.make(file.lastModified()); }

  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public OutputStream getOutputStream() throws IOException
  {
    file.getParentFile().mkdirs();
    return new FileOutputStream(file);
  }

  private final BFileSpace space;
  private final FilePath path;
  private final File file;
}
