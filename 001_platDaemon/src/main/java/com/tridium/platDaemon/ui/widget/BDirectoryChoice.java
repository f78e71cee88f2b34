package com.tridium.platDaemon.ui.widget;

import com.tridium.platform.ui.util.BFileChooserDialog;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;

/**
 * BDirectoryChoice is the folder drop-down of a file pane. It shows the
 * current directory, local or on a daemon's host, and offers each folder
 * above it; it fires dirModified whenever the directory is set, by code or
 * by the user's choice. Its change directory command browses for a folder.
 */
public class BDirectoryChoice
  extends BEdgePane
{

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  /** Fired when the directory is set. */
  public static final Topic dirModified = newTopic(0, null);

  /**
   * Hidden action, invoked through the link to the drop-down's listActionPerformed.
   */
  public static final Action handlePathChosen = newAction(Flags.HIDDEN, null);
  public void handlePathChosen() { invoke(handlePathChosen, null, null); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BDirectoryChoice()
  {
    this(null, BFileSystem.INSTANCE, true, 40);
  }

  public BDirectoryChoice(boolean showChangeButton, int columns)
  {
    this(null, BFileSystem.INSTANCE, showChangeButton, columns);
  }

  /**
   * @param dir the directory shown first, or null
   * @param space where the change directory command browses before a directory is set
   * @param showChangeButton show a button for the change directory command beside the drop-down
   * @param columns the width of the drop-down, in characters
   */
  public BDirectoryChoice(BDirectory dir, BFileSpace space, boolean showChangeButton, int columns)
  {
    this.space = space;
    setCenter(dropDown = new BListDropDown(paths));
    linkTo(dropDown, BListDropDown.listActionPerformed, handlePathChosen);
    changeCommand = new ChangeDirectoryCommand(this);
    if (showChangeButton) setRight(new BButton(changeCommand));
    // With no directory the drop-down stays empty and dirModified is not fired.
    if (dir != null) setDirectory(dir);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BDirectory getDirectory() { return dir; }

  /** Shows the directory and the folders above it, and fires dirModified. */
  public void setDirectory(BDirectory dir)
  {
    this.dir = dir;
    paths.clear();
    FilePath p = dir.getFilePath();
    // One entry per level from the root down to the directory itself: with root "!" and names a
    // and b, the entries are "!", "!a" and "!a/b".
    for (int i = 0; i <= p.depth(); i++)
    {
      StringBuilder b = new StringBuilder(p.getRoot());
      for (int j = 0; j < i; j++) b.append(j == 0 ? "" : "/").append(p.nameAt(j));
      paths.addItem(b.toString());
    }
    // The last entry, at index depth, is the directory itself.
    dropDown.setSelectedIndex(p.depth());
    // Fired on every call, even when the same directory is set again.
    fire(dirModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  /** The path of the directory as the user reads it. */
  public String getDisplayPath() { return dir == null ? "" : dir.getFilePath().getBody(); }

  public Command getChangeDirectoryCommand() { return changeCommand; }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /** The user chose a folder of the drop-down. */
  public void doHandlePathChosen()
  {
    String path = (String)dropDown.getSelectedItem();
    // Choosing the entry equal to the display path does nothing and fires no event.
    if (path == null || path.equals(getDisplayPath())) return;
    // Looked up in the current directory's file space; a missing path or one that is not a
    // directory is ignored.
    BIFile f = dir.getFileSpace().findFile(new FilePath(path));
    if (f instanceof BDirectory) setDirectory((BDirectory)f);
  }

  private static class ChangeDirectoryCommand
    extends Command
  {
    ChangeDirectoryCommand(BDirectoryChoice choice)
    {
      super(choice, TYPE.getModule(), "DirectoryChoice.changeDir");
      this.choice = choice;
    }

    public CommandArtifact doInvoke()
    {
      // Starts at the current directory, else at the root of the space given to the constructor.
      BIFile start = choice.dir != null ? choice.dir : choice.space.findFile(new FilePath("!"));
      BIFile[] chosen = BFileChooserDialog.chooseFiles(choice, null, getLabel(),
        lex.getText("DirectoryChoice.changeDir.message"), start, IFileFilter.directory, IFileFilter.directory);
      // Only the first folder chosen is used; choosing none leaves the directory unchanged.
      if (chosen.length > 0) choice.setDirectory((BDirectory)chosen[0]);
      return null;
    }

    private final BDirectoryChoice choice;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryChoice.class);

  private static final Lexicon lex = Lexicon.make("platDaemon");

  private final BFileSpace space;
  private final DefaultListModel paths = new DefaultListModel();
  private final BListDropDown dropDown;
  private final Command changeCommand;
  private BDirectory dir;
}
