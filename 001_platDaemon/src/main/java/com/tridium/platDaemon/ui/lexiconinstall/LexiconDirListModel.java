/*
 * A list model whose items are the "directory" child elements of the XML the daemon returns for
 * one remote directory. Each item shows as its "name" attribute. loadValue must run first, because
 * it stores the session and task listener that deleteFile and transferDirectory reuse. Before
 * that, deleteFile returns false and transferDirectory does nothing. After a successful delete or
 * transfer, the model reloads itself so the list matches the daemon.
 */
package com.tridium.platDaemon.ui.lexiconinstall;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.GetDirectoryMessage;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.security.AuthenticationException;
import javax.baja.ui.list.ListModel;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class LexiconDirListModel
  extends ListModel
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public LexiconDirListModel(FilePath directoryPath)
  {
    // The remote directory that is listed and used as the base of every item path.
    this.directoryPath = directoryPath;
  }

////////////////////////////////////////////////////////////////
// Api
////////////////////////////////////////////////////////////////

  /**
   * Return number of items in list.
   */
  public int getItemCount()
  {
    // Zero before the first load and after a load that got no stream.
    return items.length;
  }

  /**
   * Return the item at specified index.
   */
  public Object getItem(int index)
  {
    // The list displays the name string, not the XML element.
    return getFileName(index);
  }

  /**
   * Return the file name at the specified index.
   */
  public String getFileName(int index)
  {
    // The index must lie between 0 and getItemCount() - 1, or the array access throws.
    return items[index].get("name");
  }

  /**
   * Return the file path at the specified index.
   */
  public FilePath getFilePath(int index)
  {
    // For example, with the home path "!lexicon" and the item name "fr", the result is
    // "!lexicon/fr".
    return directoryPath.merge(getFileName(index));
  }

////////////////////////////////////////////////////////////////
// File Command Access
////////////////////////////////////////////////////////////////

  /**
   * Delete the file at the specified index.
   */
  public boolean deleteFile(int index)
          throws AuthenticationException
  {
    try 
    {
      if (session == null) return false ;
      // The model reloads only when the daemon reports that the delete succeeded.
      if (DaemonFileUtil.transfer(session,
          FileTransferMessage.makeDelete(getFilePath(index), session.getFileSpace()), null, listener))
      {
        loadValue(session, listener);
        return true ;
      }
    }
    catch (ConnectException e) { }
    // Returns false when there is no session, when the transfer fails, or when a connection error
    // occurs.
    return false;
  }

  public void transferDirectory(BIDirectory dir)
    throws IOException
  {
    if (session == null) return;
    boolean transferSomething = false;

    BIFile[] files = dir.listFiles();
    // The target is named after the dropped folder under the lexicon home, whatever directoryPath
    // holds.
    FilePath filePath = BLexiconInstaller.LEXICON_HOME_PATH.merge(dir.getFileName());

    FileTransferMessage msg = new FileTransferMessage(session.getFileSpace());
    for(int i=0; i<files.length; i++)
    {
      // Subfolders are skipped. Only .lexicon files that lie directly in the folder are sent.
      if (files[i].isDirectory())
        continue;
      else if ((files[i].getExtension() != null) && (files[i].getExtension().equals("lexicon")))
      {
        msg.addFile(files[i], filePath.merge(files[i].getFileName()));
        transferSomething = true;
      }
    }

    // When the folder has no lexicon files, nothing is sent and the list is not reloaded.
    if (transferSomething)
    {
      DaemonFileUtil.transfer(session, msg, null, listener);
      loadValue(session, listener);
    }
  }

////////////////////////////////////////////////////////////////
// Value Access
////////////////////////////////////////////////////////////////

  /**
   * Load the lexicon list value from the daemon via GetDirectoryMessage
   */
  public void loadValue(BDaemonSession session, DaemonSessionTaskListener listener)
          throws AuthenticationException
  {
    // The session and listener are stored even when the load below fails, so later deletes and
    // transfers can still use them.
    this.session = session;
    this.listener = listener;

    try
    {
      InputStream in = session.getInputStream(
        new GetDirectoryMessage(directoryPath, session.getFileSpace()));

      if (in == null)
      {
        // No stream from the daemon means an empty list.
        items = new XElem[0];
      }
      else
      {
        // Each "directory" element under the XML root becomes one item.
        items = XParser.make(in).parse().elems("directory");
      }

    }
    catch (AuthenticationException ae) { throw ae; }
    catch (Exception e)
    {
      // Errors other than authentication errors are logged, and items keeps its previous contents.
      // Authentication errors are passed on to the caller.
      BDaemonSessionView.log.error("error listing lexicons", e);
    }
    // Runs on success and on logged failure alike, so the list redraws from whatever items now
    // holds.
    updateList();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private XElem[] items = new XElem[0];
  private FilePath directoryPath;

  /**
   * Stays null until the first loadValue call. deleteFile and transferDirectory check it before
   * doing anything.
   */
  protected BDaemonSession session = null;
  protected DaemonSessionTaskListener listener;

}
