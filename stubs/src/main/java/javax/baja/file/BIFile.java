/*
 * Stand-in for Niagara's javax.baja.file.BIFile: a file or directory in a
 * file space.
 */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;

public interface BIFile
  extends BINavNode
{
  BIFileStore getStore();

  BFileSpace getFileSpace();

  FilePath getFilePath();

  String getFileName();

  String getExtension();

  boolean isDirectory();

  long getSize();

  BAbsTime getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  byte[] read() throws IOException;

  void write(byte[] content) throws IOException;

  void delete() throws IOException;
}
