/*
 * Stand-in for Niagara's BDaemonDirectoryStore: a directory on the daemon's
 * host with its children, listed once (the whole tree when recursive).
 */
package com.tridium.platform.daemon.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BDaemonDirectoryStore
  extends BAbstractFileStore
{
  /**
   * Lists the directory at path, and with recursive its whole tree, in one
   * request; null when there is no such directory. The other flags are
   * accepted for the host's signature.
   */
  public static BDaemonDirectoryStore make(BDaemonFileSpace space, FilePath path,
    boolean recursive, boolean withCrc, boolean withHidden, StoreCache cache)
    throws ConnectException
  {
    XElem list;
    try
    {
      list = space.list(path, recursive);
    }
    catch (FileNotFoundException e)
    {
      return null;
    }
    catch (ConnectException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot list " + path + ": " + e.getMessage(), e);
    }
    BDaemonDirectoryStore dir = new BDaemonDirectoryStore(space, path, BAbsTime.NULL);
    dir.load(list, recursive, cache);
    return dir;
  }

  /** The directory at path with its children, or null when there is none. */
  public static BDaemonDirectoryStore make(BDaemonFileSpace space, FilePath path) throws ConnectException
  {
    return make(space, path, false, false, false, null);
  }

  public BDaemonDirectoryStore(BDaemonFileSpace space, FilePath path, BAbsTime modified)
  {
    super(space, path);
    this.modified = modified;
  }

  void load(XElem list, boolean recursive, StoreCache cache)
  {
    children = new Array<>(BIFileStore.class);
    for (XElem e : list.elems("file"))
    {
      BIFileStore store = ((BDaemonFileSpace)getFileSpace()).makeStore(e);
      if (recursive && store instanceof BDaemonDirectoryStore) ((BDaemonDirectoryStore)store).load(e, true, cache);
      if (cache != null) cache.put(store.getFilePath(), store);
      children.add(store);
    }
  }

  /** The child stores: BDaemonFileStore and BDaemonDirectoryStore. */
  public Array<BIFileStore> getChildren() throws Exception
  {
    if (children == null) load(((BDaemonFileSpace)getFileSpace()).list(getFilePath(), false), false, null);
    return children;
  }

  /** The child stores; forceFetch lists them again from the daemon. The flags are make's. */
  public Array<BIFileStore> getChildren(BCacheAccessPolicy policy, boolean recursive, boolean withCrc, boolean withHidden)
  {
    try
    {
      if (policy == BCacheAccessPolicy.forceFetch) children = null;
      return getChildren();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public boolean isDirectory() { return true; }

  public long getSize() { return -1; }

  public BAbsTime getLastModified() { return modified; }

  public InputStream getInputStream() throws IOException { throw new IOException(getFilePath() + " is a directory"); }

  public OutputStream getOutputStream() throws IOException { throw new IOException(getFilePath() + " is a directory"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonDirectoryStore.class);

  private final BAbsTime modified;
  private Array<BIFileStore> children;
}
