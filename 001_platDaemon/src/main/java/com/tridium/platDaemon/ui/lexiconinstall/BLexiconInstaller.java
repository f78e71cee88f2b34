/*
 * A daemon-session view that lists the lexicon folders held under the remote "!lexicon" directory
 * and lets the user add or delete them. When a session loads, the list model fetches the folder
 * listing from the daemon. The add command picks local folders with a file chooser, packs their
 * .lexicon files into one FileTransferMessage, sends it and reloads the view. The delete command
 * asks for confirmation and then removes the selected entry through the model. Changes to the
 * list's content or selection fire checkEnabledStates, which enables or disables the delete button
 * and the list's own delete handling together.
 */
package com.tridium.platDaemon.ui.lexiconinstall;

import com.tridium.platDaemon.ui.BDaemonSessionView;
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

public class BLexiconInstaller extends BDaemonSessionView
{
  ////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final Action checkEnabledStates = newAction(0, null);
  /**
   * Invoking the action runs doCheckEnabledStates. The list links in the constructor reach that
   * method through this action.
   */
  public void checkEnabledStates() { invoke(checkEnabledStates, null, null); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////


  public static final Type TYPE = Sys.loadType(BLexiconInstaller.class);

  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Private Fields
////////////////////////////////////////////////////////////////

  private DeleteFileCommand deleteCommand;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final FilePath LEXICON_HOME_PATH = new FilePath("!lexicon");

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BLexiconInstaller()
  {
    // The model is also kept in listModel so that doLoadSession can reload the same instance the
    // list renders.
    list = new BLexiconList(listModel = new LexiconDirListModel(LEXICON_HOME_PATH));
    // Single selection keeps delete working on exactly one index, the one returned by
    // getSelectedIndex.
    list.setMultipleSelection(false);

    // Kept in a field because doCheckEnabledStates switches it on and off.
    deleteCommand = new DeleteFileCommand(this, list);
    BButtonPane buttons = new BButtonPane();
    buttons.add(new AddFileCommand(this, list));
    buttons.add(deleteCommand);

    // Each of these three list events re-evaluates whether delete should be allowed.
    linkTo(null, list, BList.actionPerformed, checkEnabledStates);
    linkTo(null, list, BList.listModified, checkEnabledStates);
    linkTo(null, list, BList.selectionModified, checkEnabledStates);

    // Sets the starting state. The model has no items yet, so delete starts disabled.
    doCheckEnabledStates();

    setContent(new BBorderPane(new BEdgePane(
      new BBorderPane(headerLabel = new BLabel(), 0, 0, 5, 0),
      new BBorderPane(buttons, 10, 0, 0, 0),
      null,
      null,
      new BBorderPane(list, BBorder.inset, BInsets.DEFAULT)), 0, 4, 0, 4));

    headerLabel.setHalign(BHalign.left);

    // Makes the list the transfer widget for this view, so drag and paste go to its dragOver, drop
    // and insertTransferData handlers.
    setTransferWidget(list);
  }

////////////////////////////////////////////////////////////////
// Action Callbacks
////////////////////////////////////////////////////////////////

  public void doCheckEnabledStates()
  {
    // Delete is allowed only when there is a non-empty selection with an anchor of zero or more, a
    // selected index of zero or more, and at least one item.
    boolean setTo = false;

    if (list.getSelection() != null && !list.getSelection().isEmpty() && list.getSelection().getAnchor() >= 0)
    {
      if (list.getSelectedIndex() >= 0)
      {
        if (list.getItemCount() != 0)
        {
          setTo = true;
        }
      }
    }

    // The command button and the list's delete handling are kept in step, so neither can delete
    // while the other is disabled.
    deleteCommand.setEnabled(setTo);
    list.setDeleteEnabled(setTo);
  }


  /**
   * Puts the remote address in the header and then loads the listing. The view passes itself as
   * the task listener, and the model keeps it for later deletes and transfers.
   */
  protected final void doLoadSession(BDaemonSession session, Context cx)
          throws AuthenticationException
  {
    headerLabel.setText(getLexicon().getText("LexiconInstaller.list.header",
                    new Object[]{session.getRemoteAddressString()}));
    listModel.loadValue(session, this);
  }

////////////////////////////////////////////////////////////////
// Private selection filter
////////////////////////////////////////////////////////////////

  private class LexSelectionFilter
    implements IFileFilter
  {
    /**
     * Return if the processor accepts the BIFile instance.
     */
    public boolean accept(BIFile file)
    {

      // Only a folder that directly contains at least one .lexicon file is accepted. Subfolders
      // are not searched, and plain files are always rejected.
      if (file.isDirectory())
      {
        BIFile[] files = ((BIDirectory)file).listFiles();

        for (int i = 0; i < files.length; i++)
        {
          if (!files[i].isDirectory() &&
             (files[i].getExtension() != null) && (files[i].getExtension().equals("lexicon")))
            return true;
        }

      }
      return false;
    }

    /**
     * Return a description of the filter.
     */
    public String getDescription(Context cx)
    {
      return "TODO";
    }
  }

////////////////////////////////////////////////////////////////
// AddFileCommand
////////////////////////////////////////////////////////////////

  private static class AddFileCommand
          extends AsyncCommand
  {
    /**
     * The command's text and icon come from the "LexiconInstaller.add" lexicon keys.
     */
    public AddFileCommand(BLexiconInstaller installer, BList list)
    {
      super(list, TYPE.getModule(), "LexiconInstaller.add");
      this.installer = installer;
    }

    public void doInvokeAsync()
    {
      try
      {
        // The chooser opens at the local "!lexicon" folder if it exists, and at the system home
        // otherwise.
        BIFile chooserHome = BFileSystem.INSTANCE.findFile(LEXICON_HOME_PATH);
        if (chooserHome == null)
          chooserHome = BFileSystem.INSTANCE.getSysHome();

        // The chooser browses folders, and LexSelectionFilter limits what can be picked to folders
        // that hold lexicon files.
        BIFile[] files = BFileChooserDialog.chooseFiles(getOwner(),
          BImage.make(installer.getLexicon().getText("LexiconInstaller.addDialog.icon")),
          installer.getLexicon().getText("LexiconInstaller.addDialog.title"),
          installer.getLexicon().getText("LexiconInstaller.addDialog.message",
          new Object[] {installer.getDaemonSession().getRemoteAddressString()}),
          chooserHome,
          IFileFilter.directory,
          installer.new LexSelectionFilter());


        // If no folders come back, nothing is sent and no message is shown.
        if (files.length > 0)
        {
          FileTransferMessage msg = new FileTransferMessage(installer.getDaemonSession().getFileSpace());
          boolean lexFileFound = false;

          // if the source directory is the same as the destination directory, then you should
          // not be able to copy yourself on top of yourself.
          try
          {
            // Only the first chosen folder is checked. If its parent is the lexicon home and the
            // session runs in the local Niagara environment, the source and the target are the
            // same place, so the add stops here.
            if (files[0].getFilePath().getParent().getBody().equals(LEXICON_HOME_PATH.getBody()) && installer.getDaemonSession().usesLocalNiagaraEnvironment())
            {
              BDialog.error(this.getOwner(), installer.getLexicon().getText("LexiconInstaller.title.sourceTargetSame"), installer.getLexicon().getText("LexiconInstaller.message.sourceTargetSame"));
              return;
            }
          }
          catch (Exception ex)
          {
            // Any failure in this check is rethrown as a localized runtime error and then reported
            // by the outer catch.
            throw new LocalizableRuntimeException("platDaemon", "LexiconInstaller.addLexException", ex);
          }

          for(int i=0; i<files.length; i++)
          {
            // Each chosen folder keeps its own name under the remote lexicon home. For example, a
            // folder "fr" becomes "!lexicon/fr", and its "fr.lexicon" file is sent to
            // "!lexicon/fr/fr.lexicon".
            FilePath filePath = LEXICON_HOME_PATH.merge(files[i].getFileName());
            // This cast relies on the chooser returning folders only.
            BIFile[] fileItems = ((BIDirectory)files[i]).listFiles();

            // Only add files to the FileTransferMessage if there
            // are .lexicon files to transfer.  Else, don't
            for (int j = 0; j < fileItems.length; j++)
            {
              // Only files lying directly in the folder are queued, so all chosen folders travel
              // in one message.
              if ((fileItems[j].getExtension() != null) && (fileItems[j].getExtension().equals("lexicon")))
              {
                lexFileFound = true;
                FilePath fPath = filePath.merge(fileItems[j].getFileName());
                try
                {
                  msg.addFile(fileItems[j], fPath);
                }
                catch (IOException e)
                {
                  // A read failure on any file cancels the whole add before anything is sent.
                  BDialog.error(installer, installer.getLexicon().getText("LexiconInstaller.labels.finished.title"), e);
                  return;
                }
              }
            }
          }

          // The transfer runs only if some file was queued. The reload and the finished message
          // below still happen when nothing was sent.
          if (lexFileFound)
            DaemonFileUtil.transfer(installer.getDaemonSession(), msg, null, installer);

          // Reloads from the daemon so the list shows the newly installed folders.
          installer.loadValue(installer.getCurrentValue());
          BDialog.message(installer, installer.getLexicon().getText("LexiconInstaller.labels.finished.message"), new BBorderPane(new BLabel(installer.getLexicon().getText("LexiconInstaller.labels.finished.title")), 10, 30, 10, 30));
        }
      }
      catch(Throwable e)
      {
        // Any other failure, including a failed transfer, is reported through the command's error
        // handling.
        CommandUtil.error(this, e);
      }
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private final BLexiconInstaller installer;

  }

////////////////////////////////////////////////////////////////
// DeleteFileCommand
////////////////////////////////////////////////////////////////

  private static class DeleteFileCommand
          extends AsyncCommand
  {
    public DeleteFileCommand(BLexiconInstaller installer, BLexiconList list)
    {
      super(list, TYPE.getModule(), "LexiconInstaller.delete");
      this.installer = installer;
      this.list = list;

      // Starts disabled. Only doCheckEnabledStates can enable it, once there is a valid selection.
      setEnabled(false);
    }

    public void doInvokeAsync()
    {
      try
      {
        LexiconDirListModel model = list.getLexiconDirListModel();
        int index = list.getSelectedIndex();

        // delete only on a yes answer
        if (BDialog.YES == BDialog.confirm(list, installer.getLexicon().getText("LexiconInstaller.delete.confirmTitle", new Object[] {model.getFileName(index)}), installer.getLexicon().getText("LexiconInstaller.delete.confirmMessage", new Object[] {model.getFileName(index)})))
        {
          // On success, the model sends the delete to the daemon and reloads itself.
          model.deleteFile(index);
        }
      }
      catch(Throwable e) { CommandUtil.error(this, e); }

      // Runs after a delete, a cancel or an error, because the reload can leave nothing selected.
      installer.doCheckEnabledStates();
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private final BLexiconInstaller installer;
    private BLexiconList list;

  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BLexiconList list;
  /**
   * Its text is set on every session load, using the remote address.
   */
  private BLabel headerLabel;
  private LexiconDirListModel listModel;

}
