/*
 * Stand-in for Niagara's com.tridium.ui.file.BListView: the files of a
 * FileChooserModel's directory, shown as table rows (name, size,
 * modified). Selecting rows selects the files in the model; double-clicking
 * a directory opens it, double-clicking a file chooses it.
 */
package com.tridium.ui.file;

import java.util.Arrays;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

public class BListView
  extends BTable
{
  public BListView() { this(new FileChooserModel(BFileSystem.INSTANCE)); }

  public BListView(FileChooserModel model)
  {
    this(new FilesModel(model));
  }

  private BListView(FilesModel files)
  {
    super(files, new FilesController());
    this.files = files;
    setSelection(new FilesSelection());
    populateChildren();
  }

  /** Lists the model's directory again; the selection is emptied. */
  public void populateChildren()
  {
    files.rows = files.chooser.listFiles();
    files.updateTable();
    getSelection().deselectAll();
  }

  public BIFile getFile(int row) { return files.rows[row]; }

  /** The row of the file with the name, or -1. */
  public int indexOf(String fileName)
  {
    BIFile[] rows = files.rows;
    for (int i = 0; i < rows.length; i++) if (rows[i].getFileName().equals(fileName)) return i;
    return -1;
  }

  public void setDetailsView() {}

  private static class FilesModel
    extends TableModel
  {
    FilesModel(FileChooserModel chooser) { this.chooser = chooser; }

    public int getRowCount() { return rows.length; }

    public int getColumnCount() { return 3; }

    public String getColumnName(int col) { return COLUMNS[col]; }

    public Object getValueAt(int row, int col)
    {
      BIFile f = rows[row];
      switch (col)
      {
        case 0: return f.getFileName();
        case 1: return f.isDirectory() ? "" : String.valueOf(f.getSize());
        default: return f.getLastModified() == null ? "" : String.valueOf(f.getLastModified());
      }
    }

    final FileChooserModel chooser;
    volatile BIFile[] rows = new BIFile[0];
  }

  private static final String[] COLUMNS = { "Name", "Size", "Modified" };

  /** Passes the selected rows, when they differ, to the model as its selected files. */
  private class FilesSelection
    extends TableSelection
  {
    public void updateTable()
    {
      int[] r = getRows();
      BIFile[] selected = new BIFile[r.length];
      for (int i = 0; i < r.length; i++) selected[i] = files.rows[r[i]];
      if (!Arrays.equals(selected, files.chooser.getSelectedFiles())) files.chooser.setSelectedFiles(selected);
      super.updateTable();
    }
  }

  /** A double-click opens a directory or chooses a file. */
  private static class FilesController
    extends TableController
  {
    protected void cellPressed(BMouseEvent event, int row, int col)
    {
      if (event.getClickCount() != 2) return;
      BListView view = (BListView)getTable();
      BIFile f = view.getFile(row);
      if (f.isDirectory()) view.files.chooser.setDirectory(f);
      else view.files.chooser.chooseSelectedFiles();
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListView.class);

  private final FilesModel files;
}
