/*
 * Stand-in for Niagara's javax.baja.ui.tree.TreeController: hears what a
 * user does to a tree's nodes. The tree calls mousePressed(node, event)
 * after it has selected the node; that calls mouseSelection, then
 * doSelectAction (the node was chosen).
 */
package javax.baja.ui.tree;

import javax.baja.ui.event.BMouseEvent;

public class TreeController
{
  public TreeController() {}

  /** A user pressed the node: mouseSelection, then doSelectAction. */
  public void mousePressed(TreeNode node, BMouseEvent event)
  {
    mouseSelection(node, event);
    doSelectAction(node, event.getX(), event.getY());
  }

  /** The press selected the node; the tree has already selected it. */
  protected void mouseSelection(TreeNode node, BMouseEvent event) {}

  /** The node was chosen. */
  protected void doSelectAction(TreeNode node, double x, double y) {}
}
