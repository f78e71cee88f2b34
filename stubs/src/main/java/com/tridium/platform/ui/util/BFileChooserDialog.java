/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BFileChooserDialog:
 * chooses local files. The dialog shows the folder's files that the filter
 * accepts (in the table model given) and a file name field; the user types
 * one or more names there, separated by spaces, each relative to the folder
 * or a file path ("!..."), or selects a row.
 */
package com.tridium.platform.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.ExtFileFilter;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

public class BFileChooserDialog
  extends BDialog
{
  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message,
                                     BIFile dir, IFileFilter filter, IFileFilter typeFilter)
  {
    return chooseFiles(owner, icon, title, message, dir, filter, typeFilter, new BFileChooserListView.ListModel());
  }

  /** The existing files chosen that the filter accepts; none when cancelled. */
  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message,
                                     BIFile dir, IFileFilter filter, IFileFilter typeFilter,
                                     BFileChooserListView.ListModel model)
  {
    List<BIFile> chosen = new ArrayList<>();
    for (FilePath p : choose(owner, title, message, dir, filter, model, ""))
    {
      BIFile f = BFileSystem.INSTANCE.findFile(p);
      if (f != null && !f.isDirectory() && filter.accept(f)) chosen.add(f);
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
    List<BIFile> files = new ArrayList<>();
    for (BIFile f : BFileSystem.INSTANCE.listFiles(dir.getFilePath())) if (!f.isDirectory() && filter.accept(f)) files.add(f);
    model.setFiles(files.toArray(new BIFile[0]));
    BFileChooserListView table = new BFileChooserListView(model);
    BTextField field = new BTextField(name);
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel("Folder"));
    grid.add(null, new BLabel(dir.getFilePath().getBody()));
    grid.add(null, new BLabel("File Name"));
    grid.add(null, field);
    List<FilePath> paths = new ArrayList<>();
    if (open(owner, title, new BEdgePane(new BLabel(message), grid, null, null, table), OK | CANCEL) != OK) return paths;
    for (String n : field.getText().trim().split("\\s+"))
      if (!n.isEmpty()) paths.add(dir.getFilePath().merge(n));
    if (paths.isEmpty())
      for (int row : table.getSelection().getRows()) paths.add(files.get(row).getFilePath());
    return paths;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserDialog.class);
}
