/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BDirectoryTree: the
 * folders under a root folder, each with a check box. Headless, the tree
 * is a check list of the root (by its name) and the folders' paths below
 * it, depth first; a user checks a folder by selecting its item.
 */
package com.tridium.platform.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListModel;

public class BDirectoryTree
  extends BCheckList
{
  public BDirectoryTree(DirectoryTreeModel model)
  {
    super();
    setModel(model);
    model.tree = this;
  }

  /** The folders of the tree and which of them are checked. */
  public static class DirectoryTreeModel
    extends ListModel
  {
    public DirectoryTreeModel(BDirectory root)
    {
      this.root = root;
      folders.add(root);
      addFolders(root);
    }

    private void addFolders(BDirectory dir)
    {
      for (BIFile f : dir.listFiles())
        if (f.isDirectory())
        {
          folders.add((BDirectory)f);
          addFolders((BDirectory)f);
        }
    }

    public BDirectory getRoot() { return root; }

    public int getItemCount() { return folders.size(); }

    public Object getItem(int index)
    {
      if (index == 0) return root.getFileName();
      String body = folders.get(index).getFilePath().getBody();
      return body.substring(Math.min(body.length(), root.getFilePath().getBody().length() + 1));
    }

    /** The checked folders. */
    public Iterator<BDirectory> getCheckedDirectories()
    {
      List<BDirectory> checked = new ArrayList<>();
      for (int i = 0; i < folders.size(); i++) if (tree != null && tree.isSelected(i)) checked.add(folders.get(i));
      return checked.iterator();
    }

    private final BDirectory root;
    private final List<BDirectory> folders = new ArrayList<>();
    BDirectoryTree tree;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryTree.class);
}
