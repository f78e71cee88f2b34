/*
 * Stand-in for Niagara's com.tridium.ui.file.BTreeView: the folders of a
 * FileChooserModel's file space as a tree: the path down to the current
 * directory and the folders in it. Clicking a folder's node selects it and
 * tells the controller (which, in a chooser, opens it).
 */
package com.tridium.ui.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;

public class BTreeView
  extends BWidget
{
  public BTreeView() { this(new FileChooserModel(BFileSystem.INSTANCE)); }

  public BTreeView(FileChooserModel model) { this.model = model; }

  public void setController(TreeController controller) { this.controller = controller; }

  public Selection getSelection() { return selection; }

////////////////////////////////////////////////////////////////
// Nodes
////////////////////////////////////////////////////////////////

  /** The node of the folder (the same node each time for a path). */
  public synchronized FileNode getNode(BIFile folder)
  {
    FilePath path = folder.getFilePath();
    FileNode node = nodes.get(path);
    if (node == null)
    {
      FilePath parentPath = path.getParent();
      BIFile parent = parentPath == null ? null : folder.getFileSpace().findFile(parentPath);
      node = new FileNode(parent == null ? null : getNode(parent), folder);
      nodes.put(path, node);
    }
    return node;
  }

  /** The file a node stands for, as a nav node; null when it is not one. */
  public BINavNode getFileForNode(TreeNode node)
  {
    if (!(node instanceof FileNode)) return null;
    Object file = ((FileNode)node).getFile();
    return file instanceof BINavNode ? (BINavNode)file : null;
  }

  /** Shows the folder: the path down to it is expanded. */
  public void scrollToVisible(BIFile file) { visible = file; }

  /** The folders from the root down to the model's directory (none without one). */
  public BIFile[] getPath()
  {
    List<BIFile> path = new ArrayList<>();
    BIFile dir = model.getDirectory();
    for (FileNode n = dir == null ? null : getNode(dir); n != null; n = (FileNode)n.getParent()) path.add(0, n.getFile());
    return path.toArray(new BIFile[0]);
  }

////////////////////////////////////////////////////////////////
// User actions
////////////////////////////////////////////////////////////////

  /** Clicks the folder's node: selects it, then tells the controller. */
  public void click(BIFile folder) { click(getNode(folder)); }

  public void click(TreeNode node)
  {
    if (!isEnabled() || node == null) return;
    selection.select(node);
    if (controller != null) controller.mousePressed(node, new BMouseEvent(this, 1));
  }

////////////////////////////////////////////////////////////////
// Classes
////////////////////////////////////////////////////////////////

  /** The node of a folder. */
  public static class FileNode
    extends TreeNode
  {
    FileNode(FileNode parent, BIFile file)
    {
      super(parent);
      this.file = file;
    }

    public BIFile getFile() { return file; }

    public String getText()
    {
      String name = file.getFileName();
      return name == null || name.isEmpty() ? file.getFilePath().getBody() : name;
    }

    private final BIFile file;
  }

  /** The selected node, if any. */
  public static class Selection
  {
    public TreeNode getNode() { return node; }

    /** The selected folder, or null. */
    public BIFile getFile() { return node instanceof FileNode ? ((FileNode)node).getFile() : null; }

    public boolean isEmpty() { return node == null; }

    public void select(TreeNode node) { this.node = node; }

    public void deselectAll() { node = null; }

    private volatile TreeNode node;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreeView.class);

  private final FileChooserModel model;
  private TreeController controller = new TreeController();
  private final Selection selection = new Selection();
  private final Map<FilePath, FileNode> nodes = new HashMap<>();
  private BIFile visible;
}
