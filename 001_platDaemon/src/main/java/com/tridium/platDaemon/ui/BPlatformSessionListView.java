/*
 * Views a platform session nav node as a table of its child session nav nodes, keeping only those
 * the current profile has a view for. A toolbar dropdown lists daemon sessions, and picking one
 * hyperlinks to this same view on that session. doLoadValue builds the dropdown and selects the
 * current session's address, getViewToolBar places it and links its valueModified event to the
 * hidden action, and that action's handler performs the hyperlink. taskStarted forwards to a task
 * handler created together with the toolbar.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.workbench.nav.BNavContainerView;
import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BToolBar;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.BWbProfile;

/**
 * PlatformSessionListView is the view on the Platform Session selected in the Nav bar.
 */
public class BPlatformSessionListView
  extends BNavContainerView
{
////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////
  public void handleDaemonDropDownModified()
  {
    // The dropdown change is routed through the hidden action, and doHandleDaemonDropDownModified
    // carries it out.
    invoke(handleDaemonDropDownModified, null, null);
  }
  public static final Action handleDaemonDropDownModified = newAction(Flags.HIDDEN,null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformSessionListView.class);


////////////////////////////////////////////////////////////////
// AgentView
////////////////////////////////////////////////////////////////

  protected final void doLoadValue(BObject obj, Context cx)
    throws Exception
  {
    // The value may be the session itself or a session nav node, and the node's nav session is
    // used in that case. A new dropdown and model are built on each load, and the current
    // session's remote address is selected.
    super.doLoadValue(obj,cx);
    daemonDropDownModel = new DaemonNavListModel();
    daemonDropDown = new BListDropDown();
    daemonDropDown.getList().setModel(daemonDropDownModel);
      BDaemonSession session;
      if (obj instanceof BDaemonSession)
        session = (BDaemonSession)obj;
      else 
        session = (BDaemonSession) ((BSessionNavNode)obj).getNavSession();
      daemonDropDown.setSelectedItem(session.getRemoteAddressString());
  }


////////////////////////////////////////////////////////////////
// ViewToolBar
////////////////////////////////////////////////////////////////

  public BToolBar getViewToolBar()
  {
    BToolBar bar = new BToolBar();
    bar.add(null,daemonDropDown);
    // linkTo ties the dropdown's valueModified topic to handleDaemonDropDownModified, so every
    // selection change fires the action.
    linkTo("daemonDropDownModified",daemonDropDown,BDropDown.valueModified,handleDaemonDropDownModified);
    sessionTaskHandler = new DaemonSessionTaskHandler(this);
    return bar;
  }

  public  void doHandleDaemonDropDownModified()
  {
    // The selected index is looked up in the same model the dropdown list shows. The ViewQuery
    // names this type, so the target session opens in this same view.
    BDaemonSession ds = daemonDropDownModel.getSession(daemonDropDown.getSelectedIndex());
    getWbShell().hyperlink(BOrd.make(ds.getAbsoluteOrd(), new ViewQuery(getType().toString())));
  }

////////////////////////////////////////////////////////////////
// Daemon Task handling
////////////////////////////////////////////////////////////////


  public void taskStarted(DaemonSessionTask daemonSessionTask)
  {
    sessionTaskHandler.taskStarted(daemonSessionTask);
  }

////////////////////////////////////////////////////////////////
// NavTable/Model/Controller
////////////////////////////////////////////////////////////////

  /**
   * Configure the node table.  Only session nav node children
   * for which the profile has a view are added.
   */


  protected BTable makeNavTable(BINavNode node)
  {
    // A child is kept only if it is a BSessionNavNode and the profile accepts its view type's
    // agent for its session; other children are dropped. The kept rows are stored in rows, and the
    // table's model reads them from there.
    BINavNode[] children = node.getNavChildren();

    BWbProfile profile = ((BNiagaraWbShell)getShell()).getProfile();

    Array array = new Array(BNavContainerView.Row.class);
    for(int i=0; i<children.length; ++i)
    {
      if (children[i] instanceof BSessionNavNode &&
        profile.hasView((BObject)((BSessionNavNode)children[i]).getNavSession(),
          ((BSessionNavNode)children[i]).getViewType().getTypeInfo().getAgentInfo())) array.add(new Row(children[i]));
    }
    rows = (Row[])array.trim();
    return new BTable(new Model(this), new Controller(this));
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  DaemonNavListModel daemonDropDownModel;
  BListDropDown daemonDropDown;
  DaemonSessionTaskHandler sessionTaskHandler;

}
