/*
 * Stand-in for Niagara's javax.baja.ui.tree.TreeNode: one node of a tree
 * widget, with its parent and the text and icon it is shown with.
 */
package javax.baja.ui.tree;

import javax.baja.gx.BImage;

public abstract class TreeNode
{
  protected TreeNode(TreeNode parent) { this.parent = parent; }

  /** The parent node, or null for a root. */
  public TreeNode getParent() { return parent; }

  public abstract String getText();

  /** The icon, or null. */
  public BImage getIcon() { return null; }

  public String toString() { return getText(); }

  private final TreeNode parent;
}
