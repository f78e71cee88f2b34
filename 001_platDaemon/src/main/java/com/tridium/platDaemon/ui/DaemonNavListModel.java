package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.gx.BImage;
import javax.baja.naming.BHost;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nre.util.Array;
import javax.baja.ui.list.ListModel;

/**
 * DaemonNavListModel represents the list of daemon sessions in the nav tree
 */
public class DaemonNavListModel extends ListModel
{
  /**
   * Create the DaemonNavListModel
   */
  public DaemonNavListModel()
  {
    // init the array of sessions
    items = new Array();

    // look in nav tree for BHost that contains a BDaemonSession
    BINavNode[] children = BNavRoot.INSTANCE.getNavChildren();
    // Looks only one level below each BHost that is a direct child of the nav root, so deeper
    // sessions are not found. The list is fixed at construction.
    for(int i=0; i<children.length; ++i)
    {
      if( children[i] instanceof BHost )
      {
        BINavNode[] grandkids = ((BHost)children[i]).getNavChildren();
        for( int j=0; j<grandkids.length; j++ )
        {
          if( grandkids[j] instanceof BDaemonSession )
          {
            // found a session in the nav tree
            items.add(grandkids[j]);
          } // end if BDaemonSession
        } // end for grandkids
      } // end if BHost
    } // end for children
  } // end ctor

  public int getItemCount() { return items.size(); }
  /**
   * Each session is shown by its remote address string rather than a display name.
   */
  public Object getItem(int index) { return getSession(index).getRemoteAddressString(); }
  public BDaemonSession getSession(int index) { return (BDaemonSession)items.get(index); }
  public BImage getItemIcon(int index)
  {
    return BImage.make(getSession(index).getIcon());
  }

  // Attributes
  Array items = new Array();
}
