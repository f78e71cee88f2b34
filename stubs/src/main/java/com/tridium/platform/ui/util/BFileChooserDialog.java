/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BFileChooserDialog: a
 * dialog that browses a file space for files. It lists the files of the
 * current folder that the filter takes (in the table model given); a
 * double-click opens a folder, Up goes to the parent. OK chooses the names
 * typed in the file name field (separated by spaces, each relative to the
 * folder or a file path "!..."), else the selected files, else the current
 * folder itself.
 */
package com.tridium.platform.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.TableController;

public class BFileChooserDialog
  extends BDialog
{
  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message,
                                     BIFile dir, IFileFilter filter, IFileFilter typeFilter)
  {
    return chooseFiles(owner, icon, title, message, dir, filter, typeFilter, new BFileChooserListView.ListModel());
  }

  /** The existing files chosen that the type filter takes; none when cancelled. */
  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message,
                                     BIFile dir, IFileFilter filter, IFileFilter typeFilter,
                                     BFileChooserListView.ListModel model)
  {
    List<BIFile> chosen = new ArrayList<>();
    for (FilePath p : choose(owner, title, message, dir, filter, model, ""))
    {
      BIFile f = dir.getFileSpace().findFile(p);
      if (f != null && typeFilter.accept(f)) chosen.add(f);
    }
    return chosen.toArray(new BIFile[0]);
  }

  /** The path of the (new or existing) file named, which the path filter accepts; null when cancelled. */
  public static FilePath chooseFilePath(BWidget owner, BImage icon, String title, String message,
                                        BIFile dir, IFileFilter filter, ExtFileFilter pathFilter,
                                        BFileChooserListView.ListModel model, String defaultName)
  {
    List<FilePath> paths = choose(owner, title, message, dir, filter, model, defaultName);
    return paths.size() == 1 && pathFilter.accept(paths.get(0).getName()) ? paths.get(0) : null;
  }

  private static List<FilePath> choose(BWidget owner, String title, String message, BIFile dir,
                                       IFileFilter filter, BFileChooserListView.ListModel model, String name)
  {
    Folder folder = new Folder(filter, model);
    folder.show(dir);
    BTextField field = new BTextField(name);
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel("Folder"));
    grid.add(null, folder.label);
    grid.add(null, new BLabel("File Name"));
    grid.add(null, field);
    BFlowPane top = new BFlowPane();
    top.add(null, new BLabel(message));
    top.add(null, new BButton(new Command(owner, "Up")
    {
      public CommandArtifact doInvoke() { folder.up(); return null; }
    }));
    List<FilePath> paths = new ArrayList<>();
    if (open(owner, title, new BEdgePane(top, grid, null, null, folder.table), OK | CANCEL) != OK) return paths;
    for (String n : field.getText().trim().split("\\s+"))
      if (!n.isEmpty()) paths.add(folder.dir.getFilePath().merge(n));
    if (paths.isEmpty())
      for (int row : folder.table.getSelection().getRows()) paths.add(folder.files[row].getFilePath());
    if (paths.isEmpty()) paths.add(folder.dir.getFilePath());
    return paths;
  }

  /** The folder shown: its files that the filter takes are the table's rows. */
  private static class Folder
    extends TableController
  {
    Folder(IFileFilter filter, BFileChooserListView.ListModel model)
    {
      this.filter = filter;
      this.model = model;
      table = new BFileChooserListView(model);
      table.setController(this);
    }

    void show(BIFile dir)
    {
      List<BIFile> list = new ArrayList<>();
      for (BIFile f : dir.getFileSpace().listFiles(dir.getFilePath())) if (filter.accept(f)) list.add(f);
      this.dir = dir;
      files = list.toArray(new BIFile[0]);
      model.setFiles(files);
      model.updateTable();
      table.getSelection().deselectAll();
      label.setText(dir.getFilePath().getBody());
    }

    void up()
    {
      FilePath parent = dir.getFilePath().getParent();
      BIFile p = parent == null ? null : dir.getFileSpace().findFile(parent);
      if (p != null) show(p);
    }

    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      if (files[row].isDirectory()) show(files[row]);
    }

    final BLabel label = new BLabel();
    final BFileChooserListView table;
    private final IFileFilter filter;
    private final BFileChooserListView.ListModel model;
    BIFile dir;
    BIFile[] files;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserDialog.class);
}
