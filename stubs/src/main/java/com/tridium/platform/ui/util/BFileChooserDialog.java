/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BFileChooserDialog: a
 * dialog that browses a file space for files. It lists the files of the
 * current directory that the list filter takes; a double-click opens a
 * folder, Up goes to the parent, and OK chooses the selected files that the
 * choose filter takes (the current folder itself when none is selected).
 */
package com.tridium.platform.ui.util;

import com.tridium.ui.file.BListView;
import com.tridium.ui.file.FileChooserModel;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

public class BFileChooserDialog
  extends BDialog
{
  /** The files chosen, none when the user cancels. */
  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message, BIFile home,
    IFileFilter listFilter, IFileFilter chooseFilter)
  {
    final FileChooserModel model = new FileChooserModel(home.getFileSpace());
    model.setFileFilter(listFilter);
    final BListView list = new BListView(model);
    final BLabel path = new BLabel();
    model.setSupport(new FileChooserModel.Support()
    {
      public void pathModified()
      {
        list.populateChildren();
        path.setText(model.getDirectory().getFilePath().getBody());
      }
    });
    model.setDirectory(home);
    BFlowPane top = new BFlowPane();
    top.add(null, new BLabel(message));
    top.add(null, path);
    top.add(null, new BButton(new Command(owner, "Up")
    {
      public CommandArtifact doInvoke() { model.moveUpDirectory(); return null; }
    }));
    if (open(owner, title, new BEdgePane(top, null, null, null, list), OK | CANCEL) != OK) return new BIFile[0];
    BIFile[] selected = model.getSelectedFiles();
    if (selected.length == 0) selected = new BIFile[] { model.getDirectory() };
    List<BIFile> chosen = new ArrayList<>();
    for (BIFile f : selected) if (chooseFilter == null || chooseFilter.accept(f)) chosen.add(f);
    return chosen.toArray(new BIFile[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserDialog.class);
}
