/*
 * Stand-in for Niagara's BDaemonFileSpace: the file system of a daemon's
 * host, reached through its session (files/stat, files/list, files/get and
 * files/transfer messages).
 */
package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.FileTransferMessageElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class BDaemonFileSpace
  extends BFileSpace
{
  protected BDaemonFileSpace(BDaemonSession session, StoreCache cache)
  {
    this.session = session;
    this.cache = cache;
  }

  public BDaemonSession getDaemonSession() { return session; }

  public StoreCache getCache() { return cache; }

////////////////////////////////////////////////////////////////
// BFileSpace
////////////////////////////////////////////////////////////////

  public BIFileStore findStore(FilePath path)
  {
    if (cache.contains(path)) return cache.get(path);
    BIFileStore store;
    try (InputStream in = get("files/stat?path=", path))
    {
      store = makeStore(XParser.make(in).parse());
    }
    catch (FileNotFoundException e)
    {
      store = null;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot look up " + path + ": " + e.getMessage(), e);
    }
    cache.put(path, store);
    return store;
  }

  /** Lists the root of the daemon's files. */
  public BIFile[] listFiles() { return listFiles(new FilePath("!")); }

  public BIFile[] listFiles(FilePath dir)
  {
    try
    {
      return Arrays.stream(list(dir, false).elems("file")).map(e -> makeFile(makeStore(e))).toArray(BIFile[]::new);
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot list " + dir + ": " + e.getMessage(), e);
    }
  }

  public BIFile makeDir(FilePath path) throws IOException
  {
    send(FileTransferMessage.makeMkDir(path, this));
    return findFile(path);
  }

  public BIFile makeFile(FilePath path) throws IOException
  {
    send(path, new ByteArrayFileTransferElement(path, new byte[0], this));
    return findFile(path);
  }

  public void delete(FilePath path) throws IOException
  {
    send(path, new DeleteFileTransferMessageElement(path, this));
  }

////////////////////////////////////////////////////////////////
// Daemon access
////////////////////////////////////////////////////////////////

  /** Lists a directory, with its whole tree when recursive. */
  XElem list(FilePath dir, boolean recursive) throws Exception
  {
    try (InputStream in = get("files/list?recursive=" + recursive + "&path=", dir))
    {
      return XParser.make(in).parse();
    }
  }

  /** Sends a path message and returns the answer. */
  InputStream get(String message, FilePath path) throws IOException
  {
    return session.getInputStream(BDaemonSession.message(message + com.tridium.net.HttpUtil.encodeUrl(path.getBody())));
  }

  /** Sends a transfer; the paths it touches are looked up afresh afterwards. */
  void send(FileTransferMessage m) throws IOException
  {
    try
    {
      session.sendMessage(m);
    }
    finally
    {
      cache.clear();
    }
  }

  private void send(FilePath path, FileTransferMessageElement e) throws IOException
  {
    FileTransferMessage m = new FileTransferMessage(this);
    m.addElement(e);
    send(m);
  }

  /** The store for one file element of a stat or list answer. */
  BIFileStore makeStore(XElem e)
  {
    FilePath path = new FilePath(e.get("path"));
    BAbsTime modified = BAbsTime.make(e.getLong("modified", 0));
    if (e.getb("dir", false)) return new BDaemonDirectoryStore(this, path, modified);
    return new BDaemonFileStore(this, path, e.getLong("size", 0), modified, e.getLong("crc", 0));
  }

  private final BDaemonSession session;
  private final StoreCache cache;
}
