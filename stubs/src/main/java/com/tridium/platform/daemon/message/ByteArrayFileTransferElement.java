/*
 * Stand-in for Niagara's ByteArrayFileTransferElement: a file whose content
 * is in memory.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.baja.file.FilePath;

public class ByteArrayFileTransferElement
  extends FileTransferMessageElement
{
  public ByteArrayFileTransferElement(FilePath path, byte[] content, BDaemonFileSpace space)
  {
    super(path, space);
    this.content = content;
  }

  public InputStream getStream() { return new ByteArrayInputStream(content); }

  public long getSize() { return content.length; }

  private final byte[] content;
}
