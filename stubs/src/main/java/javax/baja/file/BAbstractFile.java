/*
 * Stand-in for Niagara's javax.baja.file.BAbstractFile: a file object over
 * its store.
 */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.BComponent;

public abstract class BAbstractFile
  extends BComponent
  implements BIFile
{
  protected BAbstractFile(BIFileStore store) { this.store = store; }

  protected BAbstractFile() {}

  public BIFileStore getStore() { return store; }

  public BFileSpace getFileSpace() { return store.getFileSpace(); }

  public FilePath getFilePath() { return store.getFilePath(); }

  public String getFileName() { return store.getFileName(); }

  public String getExtension() { return store.getExtension(); }

  public boolean isDirectory() { return store.isDirectory(); }

  public long getSize() { return store.getSize(); }

  public BAbsTime getLastModified() { return store.getLastModified(); }

  public InputStream getInputStream() throws IOException { return store.getInputStream(); }

  public OutputStream getOutputStream() throws IOException { return store.getOutputStream(); }

  public byte[] read() throws IOException { return store.read(); }

  public void write(byte[] content) throws IOException { store.write(content); }

  public void delete() throws IOException { getFileSpace().delete(getFilePath()); }

  public BINavNode[] getNavChildren() { return isDirectory() ? getFileSpace().listFiles(getFilePath()) : new BINavNode[0]; }

  public String getNavName() { return getFileName(); }

  public String getNavDisplayName(Context cx) { return getFileName(); }

  public BIcon getNavIcon() { return BIcon.std(isDirectory() ? "folder.png" : "file.png"); }

  public BOrd getNavOrd() { return BOrd.make("file:" + getFilePath().getBody()); }

  /** The directory this file is in, or null at a root. */
  public BINavNode getNavParent()
  {
    FilePath parent = getFilePath().getParent();
    return parent == null ? null : getFileSpace().findFile(parent);
  }

  public String toString() { return store == null ? super.toString() : getFilePath().getBody(); }

  private BIFileStore store;
}
