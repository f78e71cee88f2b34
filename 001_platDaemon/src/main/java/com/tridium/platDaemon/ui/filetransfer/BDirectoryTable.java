package com.tridium.platDaemon.ui.filetransfer;

import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.CommandBindings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;

/**
 * BDirectoryTable lists the files of one directory, on this machine or on
 * a daemon's host: folders first, then files, by name. The commands bound
 * to it follow its selection; insertTransferData copies marked files (those
 * of the other table) into its directory.
 */
public class BDirectoryTable
  extends BTable
{
  public BDirectoryTable(BWidget owner)
  {
    this(owner, true, true);
  }

  /**
   * @param showHidden list the files whose names start with a dot
   * @param dragEnabled let the files be dragged to the other table
   */
  public BDirectoryTable(BWidget owner, boolean showHidden, boolean dragEnabled)
  {
    super(new FilesModel());
    this.showHidden = showHidden;
    setDragEnabled(dragEnabled);
    setSelection(new Selection());
  }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /** Lists the directory; the listener hears of the transfers into it. */
  public void load(BDirectory dir, DaemonSessionTaskListener listener)
  {
    load(dir, null, listener);
  }

  /** Lists the directory, leaving out the files that an exclude pattern takes. */
  public void load(BDirectory dir, PatternFilter[] excludes, DaemonSessionTaskListener listener)
  {
    this.dir = dir;
    this.excludes = excludes;
    this.listener = listener;
    refresh();
  }

  /** Lists the directory again; the selection is emptied. */
  public void refresh()
  {
    List<BIFile> files = new ArrayList<>();
    if (dir != null)
      for (BIFile f : dir.listFiles())
        if ((showHidden || !f.getFileName().startsWith(".")) && !excluded(f)) files.add(f);
    files.sort(Comparator.comparing((BIFile f) -> !f.isDirectory()).thenComparing(BIFile::getFileName));
    getFilesModel().files = files.toArray(new BIFile[0]);
    getFilesModel().updateTable();
    getSelection().deselectAll();
  }

  private boolean excluded(BIFile f)
  {
    if (excludes != null)
      for (int i = 0; i < excludes.length; i++)
        if (excludes[i].accept(f)) return true;
    return false;
  }

  /** Nothing runs in the background for the table: nothing to stop. */
  public void deactivated()
  {
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  public boolean isDirectory(int row) { return getFilesModel().files[row].isDirectory(); }

  public BDirectory getDirectory(int row) { return (BDirectory)getFilesModel().files[row]; }

  public BIFile[] getSelectedFiles()
  {
    int[] rows = getSelection().getRows();
    BIFile[] files = new BIFile[rows.length];
    for (int i = 0; i < rows.length; i++) files[i] = getFilesModel().files[rows[i]];
    return files;
  }

  public Mark getSelectedFilesAsMark()
  {
    return new Mark(Arrays.copyOf(getSelectedFiles(), getSelection().size(), BObject[].class));
  }

  public void setOtherTable(BDirectoryTable other) { this.other = other; }

////////////////////////////////////////////////////////////////
// File operations
////////////////////////////////////////////////////////////////

  /**
   * Copies the marked files, folders with all they hold, into this table's
   * directory, and lists it again.
   */
  public CommandArtifact insertTransferData(Mark mark)
    throws Exception
  {
    BFileSpace space = dir.getFileSpace();
    FileTransferMessage message =
      space instanceof BDaemonFileSpace ? new FileTransferMessage((BDaemonFileSpace)space) : null;
    BObject[] values = mark.getValues();
    for (int i = 0; i < values.length; i++)
      copy((BIFile)values[i], dir.getFilePath().merge(((BIFile)values[i]).getFileName()), message);
    if (message != null && message.getElements().length > 0)
      DaemonFileUtil.transfer(((BDaemonFileSpace)space).getDaemonSession(), message, null, listener);
    refresh();
    if (other != null) other.getSelection().deselectAll();
    return null;
  }

  private void copy(BIFile from, FilePath to, FileTransferMessage message)
    throws Exception
  {
    if (from.isDirectory())
    {
      dir.getFileSpace().makeDir(to);
      BIFile[] files = ((BIDirectory)from).listFiles();
      for (int i = 0; i < files.length; i++) copy(files[i], to.merge(files[i].getFileName()), message);
    }
    else if (message != null) message.addFile(from, to);
    else dir.getFileSpace().makeFile(to).write(from.read());
  }

  /** Deletes the selected files, folders with all they hold, when delete is enabled. */
  public CommandArtifact doDelete()
    throws Exception
  {
    if (!isDeleteEnabled()) return null;
    BIFile[] files = getSelectedFiles();
    for (int i = 0; i < files.length; i++) files[i].delete();
    refresh();
    return null;
  }

  public void makeSubDirectory(String name)
    throws Exception
  {
    dir.getFileSpace().makeDir(dir.getFilePath().merge(name.trim()));
    refresh();
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public CommandBindings getCommandBindings() { return bindings; }

  /** Binds the command: the policy says for which selections it is enabled. */
  public void addCommand(Command command, BCommandEnablePolicy policy) { bindings.addCommand(command, policy); }

  public void setCommandSupport(CommandBindings.Support support) { bindings.setSupport(support); }

  public void setCommandEnabledStates() { bindings.setEnabledStates(getSelection().size()); }

  /** Each change of the selection sets the bound commands' states. */
  private class Selection
    extends TableSelection
  {
    public void updateTable()
    {
      super.updateTable();
      bindings.setEnabledStates(size());
    }
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  private FilesModel getFilesModel() { return (FilesModel)getModel(); }

  private static class FilesModel
    extends TableModel
  {
    public int getRowCount() { return files.length; }

    public int getColumnCount() { return 3; }

    public String getColumnName(int col) { return lex.getText(COLUMNS[col]); }

    public Object getValueAt(int row, int col)
    {
      BIFile f = files[row];
      if (col == 0) return f.getFileName();
      if (col == 1) return f.isDirectory() ? "" : DaemonFileUtil.fileSize(f.getSize());
      return f.getLastModified();
    }

    volatile BIFile[] files = new BIFile[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryTable.class);

  private static final String[] COLUMNS =
    { "FileTransferClient.col.name", "FileTransferClient.col.size", "FileTransferClient.col.modified" };
  private static final Lexicon lex = Lexicon.make("platDaemon");

  private final CommandBindings bindings = new CommandBindings();
  private final boolean showHidden;
  private BDirectory dir;
  private PatternFilter[] excludes;
  private DaemonSessionTaskListener listener;
  private BDirectoryTable other;
}
