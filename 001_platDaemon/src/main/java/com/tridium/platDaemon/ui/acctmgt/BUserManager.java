/*
 * Shows a split view with the host's native user accounts on one side and its groups on the other,
 * and loads both tables from the daemon session. It also builds a member picker: it sends acctmgt
 * requests over the session, filters the returned users and groups with two toggles and the
 * current group's members, and lists them sorted by name in a check list. AddMemberMessage builds
 * the request that adds an account to a group. checkStatus turns a daemon error reply into an
 * error dialog.
 */
package com.tridium.platDaemon.ui.acctmgt;

import com.tridium.net.HttpUtil;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.net.ConnectException;

import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BUserManager is a widget that manages the user accounts and groups
 * of a Windows nre host.  It manages these accounts by sending acctmgt
 * requests over the daemon session to get information about a host's
 * accounts and to perform various operations on them.
 */

public class BUserManager
  extends BDaemonSessionView{

  ////////////////////////////////////////////////////////////////
  // declarations
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE =
    Sys.loadType(BUserManager.class);

  public Type getType() { return TYPE; }

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BUserManager()
  {
    BSplitPane split =
      new BSplitPane(BOrientation.horizontal,
                    60);
    BFlowPane p = new BFlowPane(BHalign.left);
    p.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "UserManager.label.users"), true));

    uTable = new BNativeUserTable();
    split.setWidget1(
        new BEdgePane(
            new BBorderPane(p, 4, 0d, 0d, 4),
            new BBorderPane(uTable.getButtonPane(), 4, 0d, 0d, 0d),
            null,
            null,
            new BBorderPane(uTable, BBorder.inset, BInsets.DEFAULT)
        ));
    // The group table receives this manager, and its own split pane, not the table itself, fills
    // the second side of the split.
    gTable = 
    new BNativeGroupTable(this);
    split.setWidget2(gTable.getSplitPane());

    setContent(split);
  }

  ////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////

  static boolean checkStatus(BWidget owner,
                             com.tridium.platform.daemon.BDaemonSession dSession,
                             XmlResponseMessage req)
    throws Exception
  {
    // A null error text means the reply succeeded. Any other text is shown to the user, and false
    // lets the caller stop its work.
    String s = dSession.getErrorText(req);
    if(s == null)
      return true;

    BDialog.error(owner, s);
    return false;
  }

  /**
   * MemberSelection is an inner class, so it needs this manager as its enclosing instance. Its
   * constructor already queries the daemon, which is why this can throw.
   */
  MemberSelection makeMemberSelection(boolean includeGroupName)
    throws Exception
  {
    return new MemberSelection(includeGroupName);
  }
  
  /**
   * The user table loads before the group table. A failed connection is ignored and leaves both
   * tables as they were. Authentication and runtime exceptions pass through unchanged, and any
   * other checked exception is wrapped in a BajaRuntimeException.
   */
  protected final void doLoadSession(BDaemonSession session, Context cx) throws AuthenticationException
  {
	  try
	    {
	      uTable.loadSession(session);
	      gTable.loadSession(session);
	    }
	  catch(ConnectException ce)
	    { // do nothing if we can't connect
	    }
	  	catch(AuthenticationException e)
		{
			throw e;
		}

	  	catch(RuntimeException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new BajaRuntimeException(e);
		}

  }

  /**
   * One row of the member check list. Its label is the account name followed by a localized user
   * or group suffix. It sorts by name only, so users and groups interleave alphabetically.
   */
  private class MemberSelectionItem implements Comparable
  {
    public WinNtAccount account;
    public boolean isUser;

    public MemberSelectionItem(String name, String sid, boolean isUser)
    {
      this.account = new WinNtAccount(name, sid);
      this.isUser = isUser;
    }

    public String toString()
    {
      if (isUser)
        return account.name + " " + lex.getText("UserManager.MemberSelectionItem.user");
      return account.name + " " + lex.getText("UserManager.MemberSelectionItem.group");
    }

    public int compareTo(Object other)
      throws ClassCastException
    { // sort by account name
      return account.name.compareTo(((MemberSelectionItem) other).account.name);
    }
  }

  /**
   * Starts selected. Each toggle rebuilds the whole member list through load(); any failure is
   * reported through CommandUtil instead of being thrown.
   */
  private static class MemberSelectionToggleCommand extends ToggleCommand
  {
    private MemberSelection selection;
    private final BUserManager manager;

    public MemberSelectionToggleCommand(BUserManager manager, MemberSelection selection, String lexicon)
    {
      super(manager, lex, lexicon);
      this.manager = manager;
      this.selection = selection;
      setSelected(true);
    }

    public CommandArtifact doInvoke()
    {
      try
      { 
        selection.load();
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }
  }

  /**
   * When a group name field is requested, its presence alone switches load() from hiding current
   * members of the shown group to listing every account it finds.
   */
  class MemberSelection
  {
    public MemberSelection(boolean includeGroupName)
      throws Exception
    {
      BFlowPane leftPane = null;
      if (includeGroupName)
      {
    	  leftPane = new BFlowPane(BHalign.left);
  	      leftPane.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "UserManager.MemberSelection.label.group"), true));
  	      leftPane.add(null, groupNameTextField = new BTextField("", 20));
      }
      BFlowPane middlePane = new BFlowPane(BHalign.left);
      middlePane.add(null, new BCheckBox(
              localOnlyCommand = new MemberSelectionToggleCommand(BUserManager.this, this, "UserManager.MemberSelection.LocalOnlyCommand")));
      middlePane.add(null, new BCheckBox(
              userOnlyCommand = new MemberSelectionToggleCommand(BUserManager.this, this, "UserManager.MemberSelection.UserOnlyCommand")));
      BScrollPane sp = new BScrollPane(membersList = new BCheckList());
      sp.setViewportBackground(Theme.scrollPane().getControlBackground());
      sp.setBorderPolicy(BScrollBarPolicy.asNeeded);
      BConstrainedPane p = new BConstrainedPane(sp);
      // The scrollable list is held at exactly 300 by 200, whatever the number of accounts.
      p.setMaxWidth(300);
      p.setMinWidth(300);
      p.setMaxHeight(200);
      p.setMinHeight(200);
      // With a group name, the toggles and list sit inside a titled border below the name row.
      if (includeGroupName)
    	  content = new BEdgePane(leftPane, null, null, null,
          new BBorderPane(
        		  new BEdgePane(middlePane, null, null, null, p),
        		  		lex.getText("UserManager.MemberSelection.label.members")));
      else 
    	 content = new BEdgePane(middlePane, null, null, null, p);
      // Runs last because it reads the toggles, list and text field built above. Both toggles
      // start selected, so the first load shows only local users.
      load();
    }

    public void load()
      throws Exception
    {
      Array accts = new Array(MemberSelectionItem.class);

      // populate array with users
      XElem xml = XParser.make(getDaemonSession().getInputStream(
              new XmlResponseMessage()
              {
                public String getMessageString()
                {
                  return "acctmgt?users=true";
                }
              })).parse();

      XElem[] elems = xml.elems("user");
      for (int i = 0; i < elems.length; ++i)
      {
        // With local-only on, a user is kept only when its type attribute is "local".
        if (!localOnlyCommand.isSelected() || elems[i].get("type").equals("local"))
        {
          WinNtAccount wna = new WinNtAccount(elems[i].get("name"), elems[i].get("sid", null));
          // Without a group name field, users already in the member table are left out.
          if ((groupNameTextField != null) || !gTable.getMemberTable().hasMember(wna))
            accts.add(new MemberSelectionItem(wna.name, wna.sid, true));
        }
      }

      // populate array with groups
      if (!userOnlyCommand.isSelected())
        if (localOnlyCommand.isSelected())
        {
          for (int i = 0; i < gTable.getModel().getRowCount(); ++i)
            if ( (groupNameTextField != null)  || 
            		  ( (!gTable.getMemberTable().hasMember(gTable.getGroup(i)))
                    && (!gTable.getMemberTable().getGroup().equals(gTable.getGroup(i))) ) )
              accts.add(new MemberSelectionItem(gTable.getGroup(i).name, gTable.getGroup(i).sid, false));
        }
        else
        {
          // Otherwise every group the daemon reports, nested under domain elements, is a
          // candidate, filtered by the same membership and self checks.
          xml = XParser.make(getDaemonSession().getInputStream(
                  new XmlResponseMessage()
                  {
                    public String getMessageString()
                    {
                      return "acctmgt?allgroups=true";
                    }
                  })).parse();

          XElem[] domains = xml.elems("domain");
          for (int i = 0; i < domains.length; ++i)
          {
            elems = domains[i].elems("group");
            for (int j = 0; j < elems.length; ++j)
            {
              WinNtAccount wna = new WinNtAccount(elems[j].get("name"), elems[j].get("sid", null));
              if ( (groupNameTextField != null)
                  || ( (!gTable.getMemberTable().hasMember(wna))
                      && (!gTable.getMemberTable().getGroup().equals(wna)) ))
                accts.add(new MemberSelectionItem(wna.name, wna.sid, false));
            }
          }
        }

      // Sorting uses MemberSelectionItem.compareTo. The list is cleared first so that repeated
      // loads do not duplicate rows.
      Array a = accts.sort();
      membersList.removeAllItems();
      for (int i = 0; i < a.size(); ++i)
        membersList.addItem(a.get(i));
    }

    /**
     * Null when there is no name field; otherwise the trimmed text, which may be empty.
     */
    public String getGroupName()
    {
      return (groupNameTextField == null) ? null : groupNameTextField.getText().trim();
    }

    /**
     * Returns the underlying accounts of the checked rows; the array is empty when nothing is
     * checked.
     */
    public WinNtAccount[] getMemberAccounts()
    {
      Object[] selItems = membersList.getSelectedItems();
      WinNtAccount[] wna = new WinNtAccount[selItems.length];
      for (int i = 0; i < selItems.length; ++i)
      {
        wna[i] = ((MemberSelectionItem) selItems[i]).account;
      }
      return wna;
    }

    public BWidget getContent() { return content; }

    private BTextField groupNameTextField = null;
    private ToggleCommand localOnlyCommand, userOnlyCommand;
    private BCheckList membersList;
    private BWidget content;
  }

  /**
   * Each side is identified by its SID when it has one and by its name otherwise, with the value
   * URL-encoded. For example, a group with a SID and a member without one gives
   * acctmgt?update=addgrpmbr&groupsid=<sid>&member=<name>.
   */
  static class AddMemberMessage extends XmlResponseMessage
  {
    StringBuffer buf = new StringBuffer("acctmgt?update=addgrpmbr&");

    public AddMemberMessage(WinNtAccount dest, WinNtAccount source)
    {
      if (dest.sid == null)
        buf.append("group=").append(HttpUtil.encodeUrl(dest.name));
      else
        buf.append("groupsid=").append(HttpUtil.encodeUrl(dest.sid));
      if (source.sid == null)
        buf.append("&member=").append(HttpUtil.encodeUrl(source.name));
      else
        buf.append("&membersid=").append(HttpUtil.encodeUrl(source.sid));
    }

    public String getMessageString()
    {
      return buf.toString();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BNativeUserTable uTable;
  private BNativeGroupTable gTable;

  /**
   * Static so the static toggle command class can use it for its labels.
   */
  private static Lexicon lex = Lexicon.make("platDaemon");
}
