/*
 * Stand-in for Niagara's com.tridium.ui.file.FileChooserModel: browses a
 * file space: the current directory, its files, and the files selected
 * among them. Its Support hears of each change.
 */
package com.tridium.ui.file;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nav.BINavNode;

public class FileChooserModel
{
  public FileChooserModel(BFileSpace space) { this.space = space; }

  public BFileSpace getFileSpace() { return space; }

  public void setSupport(Support support) { this.support = support; }

////////////////////////////////////////////////////////////////
// Directory
////////////////////////////////////////////////////////////////

  /** The current directory, or null before one is set. */
  public BIFile getDirectory() { return directory; }

  /**
   * Makes the directory current (again): the selection is emptied and the
   * support's pathModified() is called. A file that is not a directory is
   * ignored.
   */
  public void setDirectory(BIFile dir)
  {
    if (dir == null || !dir.isDirectory()) return;
    directory = dir;
    selected = new BIFile[0];
    if (support != null) support.pathModified();
  }

  public void setDirectory(BDirectory dir) { setDirectory((BIFile)dir); }

  /** Makes the node current when it is a directory of a file space. */
  public void setDirectory(BINavNode node)
  {
    if (node instanceof BIFile) setDirectory((BIFile)node);
  }

  /** Makes the parent of the current directory current; at a root nothing changes. */
  public void moveUpDirectory()
  {
    if (directory == null) return;
    FilePath parent = directory.getFilePath().getParent();
    if (parent == null) return;
    BIFile p = fileSpaceOf(directory).findFile(parent);
    if (p != null) setDirectory(p);
  }

  /** The files in the current directory (none when there is no directory). */
  public BIFile[] listFiles()
  {
    if (directory == null) return new BIFile[0];
    return fileSpaceOf(directory).listFiles(directory.getFilePath());
  }

  /** The directories in the current directory. */
  public BIFile[] listDirectories()
  {
    List<BIFile> dirs = new ArrayList<>();
    for (BIFile f : listFiles()) if (f.isDirectory()) dirs.add(f);
    return dirs.toArray(new BIFile[0]);
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /** The selected files of the current directory. */
  public BIFile[] getSelectedFiles() { return selected.clone(); }

  /** Selects the files; the support's selectionModified() is called. */
  public void setSelectedFiles(BIFile[] files)
  {
    selected = files == null ? new BIFile[0] : files.clone();
    if (support != null) support.selectionModified();
  }

  /** The user chose the selected files (double-click, Enter). */
  public void chooseSelectedFiles()
  {
    if (support != null) support.chooseSelectedFiles();
  }

  private BFileSpace fileSpaceOf(BIFile file)
  {
    BFileSpace s = file.getFileSpace();
    return s != null ? s : space;
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** What a chooser does when the model changes; every method does nothing by default. */
  public static class Support
  {
    public Support() {}

    /** The current directory changed (or was set again). */
    public void pathModified() {}

    /** The selected files changed. */
    public void selectionModified() {}

    /** The user chose the selected files. */
    public void chooseSelectedFiles() {}
  }

  private final BFileSpace space;
  private Support support;
  private BIFile directory;
  private BIFile[] selected = new BIFile[0];
}
