/*
 * Lists the session nav nodes found among a daemon session's nav children, showing each by display
 * name and icon. The list is fixed when the model is built.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.ui.list.ListModel;

/**
 * DaemonActivityListModel represents the list of activities running in a
 * daemon process.
 */
public class DaemonActivityListModel extends ListModel
{
  /**
   * Create the ListModel for the specified session
   */
  public DaemonActivityListModel(BDaemonSession session) {
    // Keeps only BSessionNavNode children, so getNavNode's cast always holds.
    BINavNode[] children = session.getNavChildren();
    for(int i=0; i<children.length; ++i)
      if (children[i] instanceof BSessionNavNode)
        items.add(children[i]);
  }

  public int getItemCount() { return items.size(); }
  /**
   * Passes a null context to get the display name.
   */
  public Object getItem(int index) { return getNavNode(index).getNavDisplayName(null); }
  public BSessionNavNode getNavNode(int index) { return (BSessionNavNode)items.get(index); }
  public BImage getItemIcon(int index) { return BImage.make(getNavNode(index).getNavIcon()); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  Array items = new Array();
}
