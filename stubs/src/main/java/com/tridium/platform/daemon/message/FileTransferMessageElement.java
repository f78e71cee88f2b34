/*
 * Stand-in for Niagara's FileTransferMessageElement: one file to be written
 * to a daemon file space, with the stream of its content.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.FilePath;

public abstract class FileTransferMessageElement
{
  protected FileTransferMessageElement(FilePath path, BDaemonFileSpace space)
  {
    this.path = path;
    this.space = space;
  }

  public FilePath getFilePath() { return path; }

  public BDaemonFileSpace getFileSpace() { return space; }

  public abstract InputStream getStream() throws IOException;

  public abstract long getSize();

  /** The daemon's operation for this element: "put", "mkdir" or "delete". */
  public String getOperation() { return "put"; }

  /** The element's progress line: its operation and path. */
  public String getProgressText() { return getOperation() + " " + path; }

  private final FilePath path;
  private final BDaemonFileSpace space;
}
