/*
 * Stand-in for Niagara's FileFileTransferElement: a local file to be written
 * at a path of a daemon file space.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public class FileFileTransferElement
  extends FileTransferMessageElement
{
  public FileFileTransferElement(FilePath path, BIFile source, BDaemonFileSpace space)
  {
    super(path, space);
    this.source = source;
  }

  public InputStream getStream() throws IOException { return source.getInputStream(); }

  public long getSize() { return source.getSize(); }

  private final BIFile source;
}
