/*
 * Stand-in for Niagara's BDaemonFileStore: a file on the daemon's host, with
 * the size, time and CRC that the daemon reported. Reading fetches the
 * content; writing sends it when the stream is closed.
 */
package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonFileStore
  extends BAbstractFileStore
{
  public BDaemonFileStore(BDaemonFileSpace space, FilePath path, long size, BAbsTime modified, long crc)
  {
    super(space, path);
    this.size = size;
    this.modified = modified;
    this.crc = crc;
  }

  public BDaemonFileSpace getDaemonFileSpace() { return (BDaemonFileSpace)getFileSpace(); }

  public boolean isDirectory() { return false; }

  public long getSize() { return size; }

  public BAbsTime getLastModified() { return modified; }

  public long getCrc() { return crc; }

  public InputStream getInputStream() throws IOException
  {
    return getDaemonFileSpace().get("files/get?path=", getFilePath());
  }

  public OutputStream getOutputStream()
  {
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException
      {
        FileTransferMessage m = new FileTransferMessage(getDaemonFileSpace());
        m.addElement(new ByteArrayFileTransferElement(getFilePath(), toByteArray(), getDaemonFileSpace()));
        getDaemonFileSpace().send(m);
      }
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonFileStore.class);

  private final long size;
  private final BAbsTime modified;
  private final long crc;
}
