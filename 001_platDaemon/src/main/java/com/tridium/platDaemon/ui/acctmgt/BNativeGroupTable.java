/*
 * Shows the daemon host's local groups in a one-column table, beside a member table, inside a
 * split pane. loadSession keeps the session and fills the group list from the daemon's "acctmgt"
 * response. After that, each selection change loads the chosen group's members into the member
 * table, along with whether that group may be modified. Add Group is enabled only when the
 * session's host properties report full access; it creates the group, adds the chosen members to
 * it, then reloads the list.
 */
package com.tridium.platDaemon.ui.acctmgt;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BNativeGroupTable shows the local groups of the daemon's host. Selecting
 * a group loads its members into the member table beside it; Add Group
 * makes a group with its first members.
 */
public class BNativeGroupTable
  extends BTable
{

  /////////////////////////////////////////////////////////////////
  // Construction
  /////////////////////////////////////////////////////////////////

  public BNativeGroupTable(BUserManager manager)
  {
    this.manager = manager;
    setModel(new GroupModel(this));
    setSelection(new GroupSelection(this));
    // Only one group can be selected, because the member table shows the members of one group at a
    // time.
    setMultipleSelection(false);
    memberTable = new BNativeGroupMemberTable(this);

    buttons = new BButtonPane();
    buttons.add(addGroupCommand = new AddGroupCommand(this));
    // Stays disabled until loadSession has checked the host's access.
    addGroupCommand.setEnabled(false);

    splitPane = new BSplitPane(BOrientation.horizontal, 50);
    splitPane.setWidget1(pane("UserManager.label.groups", buttons, this));
    splitPane.setWidget2(pane("UserManager.label.members", memberTable.getButtonPane(), memberTable));
  }

  private static BEdgePane pane(String labelKey, BButtonPane buttons, BTable table)
  {
    BFlowPane p = new BFlowPane(BHalign.left);
    p.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, labelKey), true));
    // The label goes on top, this table's buttons go at the bottom, and the table sits in the
    // centre inside an inset border.
    return new BEdgePane(new BBorderPane(p, 4, 0d, 0d, 4), new BBorderPane(buttons, 4, 0d, 0d, 0d),
      null, null, new BBorderPane(table, BBorder.inset, BInsets.DEFAULT));
  }

  /////////////////////////////////////////////////////////////////
  // Access
  /////////////////////////////////////////////////////////////////

  public BSplitPane getSplitPane() { return splitPane; }

  public BNativeGroupMemberTable getMemberTable() { return memberTable; }

  public BUserManager getUserManager() { return manager; }

  public WinNtAccount getGroup(int row) { return getGroupModel().getRow(row).group; }

  /** Lists the host's groups; no group is selected, so the member table is empty. */
  public void loadSession(BDaemonSession session)
    throws Exception
  {
    this.session = session;
    // The list loads before the command is enabled, so if the load throws, Add Group keeps its
    // previous state.
    getGroupModel().load();
    addGroupCommand.setEnabled(session.getHostProperties().hasFullAccess());
  }

  private GroupModel getGroupModel() { return (GroupModel)getModel(); }

  /////////////////////////////////////////////////////////////////
  // GroupSelection
  /////////////////////////////////////////////////////////////////

  /** Each change of the selection loads the selected group's members. */
  private static class GroupSelection
    extends TableSelection
  {
    GroupSelection(BNativeGroupTable table) { this.table = table; }

    public void updateTable()
    {
      super.updateTable();
      int row = getRow();
      // Before loadSession there is no session to query, so the member table is only cleared; the
      // same happens when no row is selected (row -1).
      if (row < 0 || table.session == null) table.memberTable.clear();
      else table.memberTable.loadGroup(table.session, table.getGroup(row), table.getGroupModel().getRow(row).canModify);
    }

    private final BNativeGroupTable table;
  }

  /////////////////////////////////////////////////////////////////
  // GroupModel
  /////////////////////////////////////////////////////////////////

  private static class GroupRow
  {
    GroupRow(XElem e)
    {
      // The sid attribute is optional; a group element without one gets a null sid.
      group = new WinNtAccount(e.get("name"), e.get("sid", null));
      // A group element with no canModify attribute is treated as modifiable.
      canModify = e.getb("canModify", true);
    }

    final WinNtAccount group;
    final boolean canModify;
  }

  private static class GroupModel
    extends TableModel
  {
    GroupModel(BNativeGroupTable table) { this.table = table; }

    public void load()
      throws Exception
    {
      // Sends the bare "acctmgt" request; every "group" element in the reply becomes one row.
      XElem[] groups = XParser.make(table.session.getInputStream(new XmlResponseMessage()
        { public String getMessageString() { return "acctmgt"; } })).parse().elems("group");
      // getRow and getRowCount lock the same list, so a reader waits until the whole new list is
      // in place rather than seeing it half filled.
      synchronized(rows)
      {
        rows.clear();
        for (int i = 0; i < groups.length; ++i) rows.add(new GroupRow(groups[i]));
      }
      updateTable(true);
      // After a reload, the old row indexes may point at different groups, so the selection is
      // dropped rather than left on a stale row.
      table.getSelection().deselectAll();
    }

    public GroupRow getRow(int row) { synchronized(rows) { return rows.get(row); } }

    public int getRowCount() { synchronized(rows) { return rows.size(); } }

    public int getColumnCount() { return 1; }

    /**
     * The table has one column, so col is not used.
     */
    public String getColumnName(int col) { return table.getLexicon().getText("UserManager.gtable.col.name"); }

    public Object getValueAt(int row, int col) { return getRow(row).group.name; }

    private final BNativeGroupTable table;
    private final Array<GroupRow> rows = new Array<>(GroupRow.class);
  }

  /////////////////////////////////////////////////////////////////
  // AddGroupCommand
  /////////////////////////////////////////////////////////////////

  private static class AddGroupCommand
    extends Command
  {
    public AddGroupCommand(BNativeGroupTable table)
    {
      super(table, table.getLexicon(), "UserManager.AddGroupCommand");
      this.table = table;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BUserManager.MemberSelection pane = table.getUserManager().makeMemberSelection(true);
        // Any dialog result other than OK leaves the host unchanged.
        if (BDialog.open(table, table.getLexicon().getText("UserManager.AddGroupCommand.dlgTitle"), pane.getContent(), BDialog.OK | BDialog.CANCEL) != BDialog.OK)
          return null;
        // The name is checked only for being empty; it is not trimmed.
        if (pane.getGroupName().length() == 0)
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.nameRequired"));
          return null;
        }
        // Members are added only if the group was created, with one message per member, stopping
        // at the first member that checkStatus rejects.
        if (BUserManager.checkStatus(table, table.session, new AddGroupMessage(pane.getGroupName())))
        {
          WinNtAccount group = new WinNtAccount(pane.getGroupName(), null);
          WinNtAccount[] members = pane.getMemberAccounts();
          for (int i = 0; i < members.length; i++)
            if (!BUserManager.checkStatus(table, table.session, new BUserManager.AddMemberMessage(group, members[i])))
              break;
        }
        // Reloads even after a failure partway through, so the list shows whatever the host now
        // holds.
        table.getGroupModel().load();
      }
      catch (Throwable e) { CommandUtil.error(this, e); }
      return null;
    }

    private final BNativeGroupTable table;
  }

  private static class AddGroupMessage
    extends XmlResponseMessage
  {
    AddGroupMessage(String group) { this.group = group; }

    /**
     * The group name is URL-encoded so it cannot break the query; for example, "ops" gives
     * "acctmgt?update=addgroup&group=ops".
     */
    public String getMessageString() { return "acctmgt?update=addgroup&group=" + HttpUtil.encodeUrl(group); }

    private final String group;
  }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNativeGroupTable.class);

  private final BUserManager manager;
  private final BNativeGroupMemberTable memberTable;
  private final BSplitPane splitPane;
  private final BButtonPane buttons;
  private final Command addGroupCommand;
  /**
   * Null until loadSession runs; the selection and the command read it directly.
   */
  private BDaemonSession session;
}
