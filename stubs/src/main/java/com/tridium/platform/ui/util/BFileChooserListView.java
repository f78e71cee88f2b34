/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BFileChooserListView:
 * the files of a chooser's folder as a table.
 */
package com.tridium.platform.ui.util;

import javax.baja.file.BIFile;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.UiLexicon;

public class BFileChooserListView
  extends BTable
{
  public BFileChooserListView(ListModel model) { super(model); }

  /** The rows: the files (kids) of the folder, with their name. */
  public static class ListModel
    extends TableModel
  {
    public void setFiles(BIFile[] files)
    {
      kids = new BObject[files.length];
      for (int i = 0; i < files.length; i++) kids[i] = (BObject)files[i];
    }

    public int getRowCount() { return kids.length; }

    public int getColumnCount() { return 1; }

    public String getColumnName(int col) { return UiLexicon.bajaui().getText("fileChooser.name"); }

    public Object getValueAt(int row, int col) { return ((BIFile)kids[row]).getFileName(); }

    protected BObject[] kids = new BObject[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserListView.class);
}
