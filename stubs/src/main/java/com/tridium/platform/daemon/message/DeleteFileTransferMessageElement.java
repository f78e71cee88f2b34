/*
 * Stand-in for Niagara's DeleteFileTransferMessageElement: a file or
 * directory to be deleted.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.InputStream;

import javax.baja.file.FilePath;

public class DeleteFileTransferMessageElement
  extends FileTransferMessageElement
{
  public DeleteFileTransferMessageElement(FilePath path, BDaemonFileSpace space)
  {
    super(path, space);
  }

  public InputStream getStream() { return InputStream.nullInputStream(); }

  public long getSize() { return 0; }

  public String getOperation() { return "delete"; }
}
