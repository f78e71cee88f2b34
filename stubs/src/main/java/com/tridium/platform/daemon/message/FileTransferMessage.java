/*
 * Stand-in for Niagara's FileTransferMessage: a set of files to write to, or
 * delete from, a daemon file space in one request. Transactional by default:
 * the daemon applies nothing until it has the whole set.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.file.FileCache;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public class FileTransferMessage
  extends XmlResponseMessage
{
  public FileTransferMessage(BDaemonFileSpace target)
  {
    this(false, null, target);
  }

  public FileTransferMessage(boolean noTransact, FileCache cache, BDaemonFileSpace target)
  {
    this.noTransact = noTransact;
    this.target = target;
  }

  public BDaemonFileSpace getTargetFileSpace() { return target; }

  public void addElement(FileTransferMessageElement element) { elements.add(element); }

  /** A message that deletes the file or directory at the path. */
  public static FileTransferMessage makeDelete(FilePath path, BDaemonFileSpace target)
  {
    FileTransferMessage m = new FileTransferMessage(target);
    m.addDelete(path);
    return m;
  }

  /** A message that makes the directory at the path. */
  public static FileTransferMessage makeMkDir(FilePath path, BDaemonFileSpace target)
  {
    FileTransferMessage m = new FileTransferMessage(target);
    m.addElement(new FileTransferMessageElement(path, target)
    {
      public InputStream getStream() { return InputStream.nullInputStream(); }
      public long getSize() { return 0; }
      public String getOperation() { return "mkdir"; }
    });
    return m;
  }

  /** Adds a local file, to be written at the target path. */
  public void addFile(BIFile source, FilePath targetPath) throws IOException
  {
    addElement(new FileFileTransferElement(targetPath, source, target));
  }

  /** Adds the deletion of the target path. */
  public void addDelete(FilePath targetPath) { addElement(new DeleteFileTransferMessageElement(targetPath, target)); }

  public FileTransferMessageElement[] getElements() { return elements.toArray(new FileTransferMessageElement[0]); }

  public String getMessageString() { return "files/transfer?transact=" + !noTransact; }

  public boolean hasContent() { return true; }

  /** Called with each element just before it is sent. */
  public void setProgress(Consumer<FileTransferMessageElement> progress) { this.progress = progress; }

  /** Writes each element as op, path and, for a put, its size and bytes. */
  public void writeContent(OutputStream out) throws IOException
  {
    DataOutputStream data = new DataOutputStream(out);
    for (FileTransferMessageElement e : elements)
    {
      if (progress != null) progress.accept(e);
      data.writeUTF(e.getOperation());
      data.writeUTF(e.getFilePath().getBody());
      if (!e.getOperation().equals("put")) continue;
      byte[] bytes;
      try (InputStream in = e.getStream())
      {
        bytes = in.readAllBytes();
      }
      data.writeLong(bytes.length);
      data.write(bytes);
    }
    data.flush();
  }

  private final boolean noTransact;
  private final BDaemonFileSpace target;
  private final List<FileTransferMessageElement> elements = new ArrayList<>();
  private Consumer<FileTransferMessageElement> progress;
}
