/*
 * Lists the lexicon folders in the remote R2 lexicon directory and lets the user add lexicon
 * folders from the local R2 installation or delete one. The constructor builds the list, its model
 * and the add and delete commands. It links list events to the checkEnabledStates action, so
 * delete is enabled only while a row is selected. doLoadSession derives the local lexicon home
 * from the R2 platform tool options and stores it in the static R2_LEXICON_HOME_PATH, which
 * AddFileCommand reads later. It then loads the remote listing. Adding sends every chosen folder's
 * .properties files in one FileTransferMessage to a same-named subfolder of
 * REMOTE_LEXICON_LOCATION, then reloads the view.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.lexiconinstall.BLexiconList;
import com.tridium.platDaemon.ui.lexiconinstall.LexiconDirListModel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.platform.ui.util.CommandUtil;

import java.io.IOException;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;

public class BR2LexiconInstaller
  extends BDaemonSessionView
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static FilePath R2_LEXICON_HOME_PATH = new FilePath("!");
  /**
   * Remote target for lexicon folders: the list model lists it, and both add paths build
   * destinations as this path plus folder name plus file name.
   */
  public static FilePath REMOTE_LEXICON_LOCATION = new FilePath("/niagara/niagaraR2/rel/nre/lexicon");

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  public static final Action checkEnabledStates = newAction(0, null);
  /**
   * Goes through the component action mechanism, which runs doCheckEnabledStates; the list links
   * in the constructor call this action.
   */
  public void checkEnabledStates()
  {
    invoke(checkEnabledStates, null, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2LexiconInstaller.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BR2LexiconInstaller()
  {
    // Create the list
    list = new BLexiconList(listModel = new R2LexiconDirListModel(this, REMOTE_LEXICON_LOCATION));
    // Single selection matches DeleteFileCommand, which acts only on getSelectedIndex.
    list.setMultipleSelection(false);

    // Create the delete command
    deleteCommand = new DeleteFileCommand(this, list);

    // Make the button pane and add the commands
    BButtonPane listButtons = new BButtonPane();
    // The add command is never disabled here; only the delete command follows the selection.
    listButtons.add(new AddFileCommand(this, list));
    listButtons.add(deleteCommand);

    // Re-check the command states whenever the list changes
    linkTo(null, list, BList.actionPerformed, checkEnabledStates);
    // Together these three links re-evaluate the delete state after any action, content change or
    // selection change in the list.
    linkTo(null, list, BList.listModified, checkEnabledStates);
    linkTo(null, list, BList.selectionModified, checkEnabledStates);

    // Create the layout
    doCheckEnabledStates();
    // Edge layout: header label on top, button row at the bottom with 10 pixels above it, and the
    // list in the centre with an inset border. The whole view has 4-pixel left and right margins.
    setContent(new BBorderPane(
      new BEdgePane(
        new BBorderPane(
          headerLabel = new BLabel(),
          0, 0, 5, 0
        ),
        new BBorderPane(
          listButtons,
          10, 0, 0, 0
        ),
        null,
        null,
        new BBorderPane(
          list,
          BBorder.inset,
          BInsets.DEFAULT
        )
      ),
      0, 4, 0, 4
    ));
    headerLabel.setHalign(BHalign.left);
    // Registers the list as this view's transfer widget.
    setTransferWidget(list);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  public void doCheckEnabledStates()
  {
    // Delete is disabled if there is no selection, the selection is empty, the anchor or selected
    // index is negative, or the list has no rows. This keeps DeleteFileCommand from reading index
    // -1. The constructor and DeleteFileCommand also call this directly.
    if (list.getSelection() == null ||
        list.getSelection().isEmpty() ||
        list.getSelection().getAnchor() < 0 ||
        list.getSelectedIndex() < 0 ||
        list.getItemCount() == 0)
    {
      deleteCommand.setEnabled(false);
      list.setDeleteEnabled(false);
    }
    else 
    {
      deleteCommand.setEnabled(true);
      list.setDeleteEnabled(true);
    }
  }
  
////////////////////////////////////////////////////////////////
// Inherited methods
////////////////////////////////////////////////////////////////

  protected final void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    // The local lexicon home is the configured R2 installation's path body plus "/nre/lexicon";
    // for example, a body of "/r2" yields "/r2/nre/lexicon".
    String r2Install = BR2PlatformToolOptions.make().getLocalR2Installation();
    BIFile f = BFileSystem.INSTANCE.resolveFile(new FilePath(r2Install));
    StringBuffer lexPathBuf = 
      new StringBuffer(f.getFilePath().getBody());
    lexPathBuf.append("/nre/lexicon");
    R2_LEXICON_HOME_PATH = new FilePath(lexPathBuf.toString());
    
    // The header names the remote host this session is connected to.
    headerLabel.setText(
      getLexicon().getText(
        "BR2LexiconInstaller.list.header", 
        new Object[] {session.getRemoteAddressString()}));
    // Fills the list from REMOTE_LEXICON_LOCATION through the newly loaded session.
    listModel.loadValue(session, this);
  } 

////////////////////////////////////////////////////////////////
// R2LexiconDirListModel
////////////////////////////////////////////////////////////////

  public static class R2LexiconDirListModel
    extends LexiconDirListModel
  {

    /**
     * List model for the remote lexicon directory; it also uploads whole local lexicon folders.
     */
    public R2LexiconDirListModel(BR2LexiconInstaller installer, FilePath remoteLexiconDir)
    {
      super(remoteLexiconDir);
      this.installer = installer;
    }

    /**
     * Uploads only plain files directly inside localDirectory whose extension is exactly
     * "properties"; subfolders and other files are skipped. It does nothing without a loaded
     * session. For example, folder "fr" holding a.properties and notes.txt sends only a.properties
     * to REMOTE_LEXICON_LOCATION/fr/a.properties. If nothing matches, no transfer or reload
     * happens.
     */
    public void transferDirectory(BIDirectory localDirectory)
      throws IOException
    {
      if (session == null) return;
      boolean transferred = false;
      BIFile[] files = localDirectory.listFiles();
      FilePath downloadPath = REMOTE_LEXICON_LOCATION.merge(
        localDirectory.getFileName());
      FileTransferMessage msg =
        new FileTransferMessage(session.getFileSpace());

      for (int i = 0; i < files.length; ++i)
      {
        if (!files[i].isDirectory() && files[i].getExtension() != null &&
            files[i].getExtension().equals("properties"))
        {
          msg.addFile(files[i], downloadPath.merge(files[i].getFileName()));
          transferred = true;
        }
      }
      if (transferred == true)
      {
        // All matching files go in one transfer; the listing is then reloaded so the new folder
        // appears.
        DaemonFileUtil.transfer(session, msg, null, listener);
        loadValue(session, listener);
      }
    }

    private final BR2LexiconInstaller installer;
  }

////////////////////////////////////////////////////////////////
// LexSelectionFilter
////////////////////////////////////////////////////////////////

  /**
   * Implementation of the IFileFilter interface.  This class is used by
   * the BFileChooserDialog to prevent selection of non-lex files.
   */
  private class LexSelectionFilter
    implements IFileFilter
  {
    /**
     * A directory is accepted only if it directly contains at least one plain file with the exact
     * extension "properties"; plain files are always rejected. For example, a folder holding only
     * .PROPERTIES files fails the case-sensitive check.
     */
    public boolean accept(BIFile bf)
    {
      if (bf.isDirectory() == true)
      {
        BIFile[] files = ((BIDirectory)bf).listFiles();
        for (int i = 0; i < files.length; ++i)
        {
          if (files[i].isDirectory() == false && 
              files[i].getExtension() != null &&
              files[i].getExtension().equals("properties"))
            return true;
        }
      }
      return false;
    }

    public String getDescription(Context cx)
    {
      return "TODO";
    }
  }

////////////////////////////////////////////////////////////////
// Command classes
////////////////////////////////////////////////////////////////

  private static class AddFileCommand
    extends AsyncCommand
  {
    public AddFileCommand(BR2LexiconInstaller installer, BList list)
    {
      super(list, BR2LexiconInstaller.TYPE.getModule(), "LexiconInstaller.add");
      this.installer = installer;
    }

    public void doInvokeAsync()
    {
      try
      {
        // Opens the chooser at the local lexicon home, or at the system home when findFile returns
        // null, for example before any session has been loaded.
        BIFile home = 
          BFileSystem.INSTANCE.findFile(R2_LEXICON_HOME_PATH);
              
        if (home == null)
          home = BFileSystem.INSTANCE.getSysHome();
        // The chooser shows directories and lets the user pick only folders that
        // LexSelectionFilter accepts.
        BIFile[] files = BFileChooserDialog.chooseFiles(
          getOwner(),
          BImage.make(installer.getLexicon().getText("LexiconInstaller.addDialog.icon")),
          installer.getLexicon().getText("LexiconInstaller.addDialog.title"),
          installer.getLexicon().getText("LexiconInstaller.addDialog.message",
                                         new Object[] {installer.getDaemonSession().getRemoteAddressString()}),
          home,
          IFileFilter.directory,
          installer.new LexSelectionFilter());
                    
        // An empty result means the user picked nothing, so no transfer, reload or dialog follows.
        if (files.length > 0)
        {
          FileTransferMessage msg = new FileTransferMessage(installer.getDaemonSession().getFileSpace());
          boolean transferred = false;
          try
          {
            // Only the first chosen folder is tested. When it lies directly in the local lexicon
            // home and the session uses the local Niagara environment, source and target would be
            // the same place, so the add stops with an error. Any exception from this test becomes
            // a localized runtime exception, which the outer catch reports.
            if (files[0].getFilePath().getParent().getBody().equals(R2_LEXICON_HOME_PATH.getBody()) == true &&
                installer.getDaemonSession().usesLocalNiagaraEnvironment())
            {
              BDialog.error(
                this.getOwner(),
                installer.getLexicon().getText("LexiconInstaller.title.sourceTargetSame"),
                installer.getLexicon().getText("LexiconInstaller.message.sourceTargetSame"));
              return;
            }
          }
          catch (Exception e)
          {
            throw new LocalizableRuntimeException("platDaemon", "LexiconInstaller.addLexException", e);
          }
          for (int i = 0; i < files.length; ++i)
          {
            // The cast relies on the chooser returning directories only.
            BIFile[] lexFiles = ((BIDirectory)files[i]).listFiles();
            for (int j = 0; j < lexFiles.length; ++j)
            {
              if (lexFiles[j].getExtension() != null &&
                  lexFiles[j].getExtension().equals("properties"))
              {
                transferred = true;

                try
                {
                  // For example, folder "de" and file "x.properties" map to
                  // REMOTE_LEXICON_LOCATION/de/x.properties.
                  FilePath location =
                    REMOTE_LEXICON_LOCATION.merge(
                      new StringBuffer().append(files[i].getFileName())
                      .append("/")
                      .append(lexFiles[j].getFileName())
                      .toString());
                  msg.addFile(lexFiles[j], location);
                }
                catch (IOException e)
                {
                  // One failing addFile ends the whole add before anything is sent, since the
                  // transfer comes only after every file is queued.
                  BDialog.error(
                    installer,
                    installer.getLexicon().getText("LexiconInstaller.labels.finished.title"),
                    e);
                  return;
                }
              }
            }
          }
          if (transferred == true)
          {
            // The installer is passed to the transfer, where the list model's transfer passes its
            // own listener.
            DaemonFileUtil.transfer(installer.getDaemonSession(),
                                    msg,
                                    null,
                                    installer);
          }
                    
          // The view reloads and the finished dialog appears even when no .properties file was
          // found.
          installer.loadValue(installer.getCurrentValue());
          BDialog.message(installer,
                          installer.getLexicon().getText("LexiconInstaller.labels.finished.message"),
                          new BBorderPane(new BLabel(installer.getLexicon().getText("LexiconInstaller.labels.finished.title")),
                                          10,
                                          30,
                                          10,
                                          30));
        }
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
    }

    private final BR2LexiconInstaller installer;
  }




  /**
   * Implementation of the Delete command.
   */
  private static class DeleteFileCommand
    extends AsyncCommand
  {
    /**
     * Starts disabled; doCheckEnabledStates turns it on once a row is selected.
     */
    public DeleteFileCommand(BR2LexiconInstaller target, BLexiconList list)
    {
      super(list, BR2LexiconInstaller.TYPE.getModule(), "LexiconInstaller.delete");
      this.installer = target;
      this.list = list;
      setEnabled(false);
    }

    /**
     * Asks for confirmation using the file name at the selected index and deletes through the list
     * model only on YES. Errors are reported rather than thrown.
     */
    public void doInvokeAsync()
    {
      try
      {
        R2LexiconDirListModel listModel = (R2LexiconDirListModel)list.getLexiconDirListModel();
        // Confirm the delete
        int i = list.getSelectedIndex();
        int answer = BDialog.confirm(list,
                                installer.getLexicon().getText(
                                  "LexiconInstaller.delete.confirmTitle",
                                  new Object[] {listModel.getFileName(i) }), 
                                installer.getLexicon().getText(
                                  "LexiconInstaller.delete.confirmMessage", 
                                  new Object[] {listModel.getFileName(i) }));

        if (answer == BDialog.YES)
          listModel.deleteFile(i);
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
      // Runs after confirm, cancel or failure, so the enabled state matches the list after the
      // delete.
      installer.doCheckEnabledStates();
    }

    private BLexiconList list;
    private final BR2LexiconInstaller installer;
  }

////////////////////////////////////////////////////////////////
// Instance fields
////////////////////////////////////////////////////////////////
  private DeleteFileCommand deleteCommand;
  /**
   * The same list model as listModel is reached here through the list, and DeleteFileCommand reads
   * it that way.
   */
  private BLexiconList list;
  private BLabel headerLabel;
  private R2LexiconDirListModel listModel;
}
