/*
 * Stand-in for Niagara's javax.baja.file.BIFileStore: where a file's bytes
 * and attributes are kept.
 */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;

public interface BIFileStore
{
  BFileSpace getFileSpace();

  FilePath getFilePath();

  String getFileName();

  boolean isDirectory();

  long getSize();

  BAbsTime getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  default String getExtension()
  {
    String n = getFileName();
    int dot = n.lastIndexOf('.');
    return dot < 0 ? "" : n.substring(dot + 1);
  }

  default byte[] read() throws IOException
  {
    try (InputStream in = getInputStream())
    {
      return in.readAllBytes();
    }
  }

  default void write(byte[] content) throws IOException
  {
    try (OutputStream out = getOutputStream())
    {
      out.write(content);
    }
  }
}
