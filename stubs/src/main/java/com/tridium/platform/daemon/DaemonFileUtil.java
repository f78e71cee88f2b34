/*
 * Stand-in for Niagara's DaemonFileUtil: file helpers shared by local and
 * daemon file spaces, and the transfer of a FileTransferMessage as a task.
 */
package com.tridium.platform.daemon;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.file.BDaemonFileStore;
import com.tridium.platform.daemon.file.FileCache;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.util.zip.CRC32;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFileStore;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.Lexicon;

public final class DaemonFileUtil
{
  private DaemonFileUtil() {}

  /** Kilobytes for people ("1,234 KB"). */
  public static final java.text.DecimalFormat kbFormat = new java.text.DecimalFormat("#,##0 KB");

  /** The free space, in kilobytes, of the host's file system that holds the folder (files/space). */
  public static FilesystemAttributes getFilesystemAttributes(BDaemonSession session, FilePath path) throws Exception
  {
    javax.baja.xml.XElem x = javax.baja.xml.XParser.make(session.getInputStream(
      BDaemonSession.message("files/space?path=" + HttpUtil.encodeUrl(path.getBody())))).parse();
    return new FilesystemAttributes(x.getLong("free", 0) / 1024);
  }

  /** The space of a file system, in kilobytes. */
  public static final class FilesystemAttributes
  {
    FilesystemAttributes(long free) { this.free = free; }

    public long getFreeSpace() { return free; }

    private final long free;
  }

  /** A size for people: bytes, KB or MB. */
  public static String fileSize(long size)
  {
    if (size < 1024) return size + " bytes";
    if (size < 1024 * 1024) return String.format("%.1f KB", size / 1024.0);
    return String.format("%.1f MB", size / (1024.0 * 1024.0));
  }

  /** The CRC-32 of a file: as the daemon reported it, or computed from the content. */
  public static long getCrc(BIFile file)
  {
    if (file.getStore() instanceof BDaemonFileStore) return ((BDaemonFileStore)file.getStore()).getCrc();
    CRC32 crc = new CRC32();
    try (InputStream in = file.getInputStream())
    {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;) crc.update(buf, 0, n);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return crc.getValue();
  }

  /** The file at path, or null; found once per cache. */
  public static BIFile findFile(BFileSpace space, FilePath path, FileCache cache)
  {
    if (cache != null && cache.contains(path)) return cache.get(path);
    BIFile file = space.findFile(path);
    if (cache != null) cache.put(path, file);
    return file;
  }

  public static BIFile[] listFiles(BDirectory dir, FileCache cache)
  {
    BIFile[] files = dir.listFiles();
    if (cache != null) for (BIFile f : files) cache.put(f.getFilePath(), f);
    return files;
  }

  /**
   * The path of the store without the home roots: a local file's absolute
   * path; a daemon file's path as the daemon serves it ("!" is its root).
   */
  public static FilePath getNormalizedFilePath(BIFileStore store)
  {
    if (store instanceof BLocalFileStore) return BFileSystem.INSTANCE.localFileToPath(((BLocalFileStore)store).getLocalFile());
    return store.getFilePath();
  }

  public static boolean transfer(BDaemonSession session, FileTransferMessage message, DaemonSessionTaskListener listener)
    throws ConnectException
  {
    return transfer(session, message, null, listener);
  }

  /**
   * Sends the message's files to the daemon as one task, telling the listener
   * of each file as it goes; true when the daemon has applied them.
   */
  public static boolean transfer(BDaemonSession session, FileTransferMessage message, ICancelHint hint,
    final DaemonSessionTaskListener listener) throws ConnectException
  {
    final Lexicon lex = Lexicon.make("platform");
    final DaemonSessionTask task = new DaemonSessionTask(lex.getText("fileTransfer.title"),
      lex.getText("fileTransfer.start", new Object[] { session.getHost().getHostName() }), message.getElements().length);
    if (listener != null) listener.taskStarted(task);
    try
    {
      message.setProgress(e ->
      {
        if (hint != null && hint.isCanceled()) throw new ICancelHint.CanceledException();
        task.setMessage(lex.getText("fileTransfer." + e.getOperation(), new Object[] { e.getFilePath().getBody() }));
        task.setProgress(task.getProgress() + 1);
        if (listener != null) listener.taskUpdated(task);
      });
      session.sendMessage(message);
      return true;
    }
    catch (ConnectException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.getMessage(), e);
    }
    finally
    {
      message.getTargetFileSpace().getCache().clear();
      if (listener != null) listener.taskFinished(task);
    }
  }
}
