/*
 * Shows and edits the members of one native group fetched from a daemon session. loadGroup records
 * the session, whether its host grants full access, and whether editing is allowed; MembersModel
 * then sends an acctmgt query, parses the XML reply into sorted rows and sets the command states.
 * Members are added through a selection dialog or by dropping an account string, and removed from
 * the selection after confirmation; each change is sent through BUserManager.checkStatus and
 * followed by a reload from the daemon. The add and delete commands are enabled only when the host
 * grants full access and canModify is set.
 */
package com.tridium.platDaemon.ui.acctmgt;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

////////////////////////////////////////////////////////////////
// BNativeGroupMemberTable
////////////////////////////////////////////////////////////////
/**
 * Table listing the members of a native group.
 */

public class BNativeGroupMemberTable
    extends BTable
{
    ////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BNativeGroupMemberTable.class);

    public Type getType() { return TYPE; }

    public BNativeGroupMemberTable()
    {
        // Only the constructor taking a group table can be used.
        throw new UnsupportedOperationException();
    }

    public BNativeGroupMemberTable(BNativeGroupTable groupTable)
    {
        this.groupTable = groupTable;
        // Model and controller hold this table so they can reach its commands, session and access
        // flags.
        setModel(new MembersModel(this));
        setController(new MembersController(this));
        buttons = new BButtonPane();
        // Both commands start disabled; MembersModel.loadGroup and the controller enable them.
        buttons.add(addMemberCommand = new AddMemberCommand(this));
        buttons.add(delMemberCommand = new DelMemberCommand(this));

    }
    
    ////////////////////////////////////////////////////////////
    // Access
    ////////////////////////////////////////////////////////////

    public BNativeGroupTable getGroupTable() { return groupTable; }
    public BUserManager getUserManager() { return getGroupTable().getUserManager(); }
    public BButtonPane getButtonPane() { return buttons; }

    /**
     * Must run before any drop or command, since those use session and admin; admin is read from
     * the host properties at load time, and the load sends a request to the daemon.
     */
    public void loadGroup(BDaemonSession session, WinNtAccount group, boolean canModify)
    {
        this.session = session;
        this.admin = this.session.getHostProperties().hasFullAccess();
        this.canModify = canModify;
        getMembersModel().loadGroup(group);
    }

    public void clear()
    {
        getMembersModel().clear();
    }
    
    public boolean hasMember(WinNtAccount acct)
    {
        return getMembersModel().hasMember(acct);
    }
    
    public WinNtAccount getGroup()
    {
        return getMembersModel().getGroup();
    }

    /**
     * Accepts only a copy transfer carrying a string, with admin, canModify and a loaded group;
     * the decoded account is refused when it is already a member or is the group itself. Returns
     * 16 to accept and 0 to refuse.
     */
    public int dragOver(TransferContext context)
    {
        if (!admin)
        {
            return 0;
        }

        if (!canModify)
        {
            return 0;
        }
        
        if (!context.isCopy())
        {
            return 0;
        }
        
        if (context.getEnvelope().supports(TransferFormat.string) && getGroup() != null)
        {
            WinNtAccount acct = WinNtAccount.decode((String)context.getEnvelope().getData(TransferFormat.string));
            if (!hasMember(acct) && !getGroup().equals(acct))
            {
                return 16;
            }
        }
        
        return 0;
    }

    public CommandArtifact drop(TransferContext context)
        throws Exception
    {
        // Checks admin, copy, string support and a loaded group; the member is added only when not
        // present and checkStatus returns true, and then the list reloads. Otherwise nothing
        // changes locally.
        if (admin && context.isCopy() && context.getEnvelope().supports(TransferFormat.string) && getGroup() != null)
        {
            WinNtAccount acct = WinNtAccount.decode((String)context.getEnvelope().getData(TransferFormat.string));
            if (!hasMember(acct) && BUserManager.checkStatus(this, getDaemonSession(), new BUserManager.AddMemberMessage(getGroup(), acct)))
            {
                getMembersModel().reload();
                return null;
            }
        }
        return null;
    }
    
    ////////////////////////////////////////////////////////////
    // private
    ////////////////////////////////////////////////////////////

    private MembersModel getMembersModel() { return (MembersModel)getModel(); }
    private BDaemonSession getDaemonSession() { return session; }

    ////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////

    private boolean                    admin        = false;
    /**
     * Starts false, so nothing can be edited before loadGroup runs.
     */
    private boolean                    canModify;
    private BButtonPane                buttons;
    private BDaemonSession             session;
    private BNativeGroupTable          groupTable;
    private Command                    addMemberCommand;
    private Command                    delMemberCommand;

    ////////////////////////////////////////////////////////////////
    // Implementation Classes
    ////////////////////////////////////////////////////////////////

    private class MemberRow
        implements Comparable
    {
        /**
         * sid may be null when the reply has no sid attribute; the message classes then fall back
         * to the name.
         */
        public MemberRow(String type, String name, String sid)
        {
            this.type = type;
            this.acct = new WinNtAccount(name, sid);
        }
        
        public int compareTo(Object other)
        {
            // Orders by account name with String.compareTo, which is case-sensitive, so "Bob"
            // sorts before "alice".
            return acct.name.compareTo(((MemberRow)other).acct.name);
        }
        
        public String type;
        public WinNtAccount acct;
    }

    private static class MembersController
        extends TableController
    {
        private MembersController(BNativeGroupMemberTable table)
        {
            this.table = table;
        }
        
        protected final void backgroundPressed(BMouseEvent event)
        {
            super.backgroundPressed(event);
            // Clicking an empty area clears the selection, so there is nothing left to delete.
            table.delMemberCommand.setEnabled(false);
        }

        protected void checkSelection(BMouseEvent event, int row)
        {
            super.checkSelection(event, row);
            // Enabled only with admin, canModify and a non-empty selection.
            table.delMemberCommand.setEnabled(
                table.admin && table.canModify && !getTable().getSelection().isEmpty());
        }

        private final BNativeGroupMemberTable table;
    }

    private static class DelMemberCommand
        extends Command
    {
        public DelMemberCommand(BNativeGroupMemberTable table)
        {
            super(table, table.getLexicon(), "UserManager.DelMemberCommand");
            this.table = table;
            setEnabled(false);
        }

        public CommandArtifact doInvoke()
            throws Exception
        {
            try
            {
                int answer =
                    BDialog.confirm(table,
                        table.getLexicon().getText("UserManager.DelMemberCommand.confirmTitle"),
                        table.getLexicon().getText("UserManager.DelMemberCommand.confirmMessage"));

                if (BDialog.YES == answer)
                {
                    // One message per selected row, in selection order; the first failure stops
                    // the loop, and the list reloads either way so members removed before it
                    // disappear.
                    int[] rows = table.getSelection().getRows();
                    for (int i = 0; i < rows.length; i++)
                    {
                        WinNtAccount group = table.getMembersModel().getGroup();
                        WinNtAccount member = table.getMembersModel().getRow(rows[i]).acct;
                        DelMemberMessage msg = new DelMemberMessage(table, group, member);
                        if (!BUserManager.checkStatus(table, table.getDaemonSession(), msg))
                        {
                            break;
                        }
                    }
                    table.getMembersModel().reload();
                }
            }
            catch(Throwable t)
            {
                // Errors are shown through CommandUtil.error and not thrown, so the command
                // returns normally.
                CommandUtil.error(this, t);
            }
            return null;
        }

        private final BNativeGroupMemberTable table;
    }

    private static class AddMemberCommand
        extends Command
    {
        public AddMemberCommand(BNativeGroupMemberTable table)
        {
            super(table, table.getLexicon(), "UserManager.AddMemberCommand");
            this.table = table;
            setEnabled(false);
        }

        public CommandArtifact doInvoke()
            throws Exception
        {
            try
            {
                BUserManager.MemberSelection pane = table.getUserManager().makeMemberSelection(false);

                int answer =
                    BDialog.open(
                        table,
                        table.getLexicon().getText("UserManager.AddMemberCommand.dlgTitle"),
                        pane.getContent(),
                        BDialog.OK | BDialog.CANCEL, null);

                // Only OK applies the selection; any other answer changes nothing.
                if (BDialog.OK == answer)
                {
                    WinNtAccount group = table.getMembersModel().getGroup();
                    // Each chosen account is sent as its own message, and the first failed status
                    // stops the rest; the reload shows those already added.
                    WinNtAccount[] members = pane.getMemberAccounts();
                    for (int i = 0; i < members.length; i++)
                    {
                        BUserManager.AddMemberMessage msg = new BUserManager.AddMemberMessage(group, members[i]);
                        if (!BUserManager.checkStatus(table, table.getDaemonSession(), msg))
                        {
                            break;
                        }
                    }
                    table.getMembersModel().reload();
                }
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, t);
            }
            return null;
        }

        private final BNativeGroupMemberTable table;
    }

    private static class MembersModel
        extends TableModel
    {
        public MembersModel(BNativeGroupMemberTable table)
        {
            this.table = table;
            this.group = null;
            rows = new Array(MemberRow.class);
        }

        /**
         * Also disables both commands and drops the group, so add stays off until the next
         * successful load.
         */
        public void clear()
        {
            synchronized(rows)
            {
                rows.clear();
            }
            table.addMemberCommand.setEnabled(false);
            table.delMemberCommand.setEnabled(false);
            group = null;
            updateTable(true);
        }
        
        public WinNtAccount getGroup()
        {
            return group;
        }
        
        public void reload() { loadGroup(getGroup()); }
        
        public void loadGroup(WinNtAccount group)
        {
            // A null group is handled as a clear, with no request sent.
            this.group = group;
            if (this.group == null)
            {
                clear();
                return;
            }

            try
            {
                // Each child element of the reply becomes a row: its element name fills the type
                // column, and its name and sid attributes make the account.
                XParser parser = XParser.make(table.getDaemonSession().getInputStream(new GetGroupMembersMessage(this.table, this.group)));
                XElem top = parser.parse();
                XElem[] elems = top.elems();
                synchronized(rows)
                {
                    rows.clear();
                    // The loop body is the if/else below; elements without a name attribute are
                    // printed to standard output and skipped, and the sort runs once after the
                    // loop.
                    for (int i = 0; i < elems.length; i++)
                    if (elems[i].get("name", null) == null)
                    {
                        System.out.println(top);
                    }
                    else
                    {
                        rows.add(table.new MemberRow(elems[i].name(), elems[i].get("name"), elems[i].get("sid", null)));
                    }
                    rows.sort();
                }
                // Add becomes available only after a successful load; delete waits for a
                // selection.
                table.addMemberCommand.setEnabled(table.admin && table.canModify);
                table.delMemberCommand.setEnabled(false);
                updateTable(true);
                // The rows were rebuilt and sorted, so old selected indices would point at other
                // members.
                getTable().getSelection().deselectAll();
            }
            catch(RuntimeException re)
            {
                // Runtime exceptions pass unchanged and checked ones are wrapped in
                // BajaRuntimeException, so callers of loadGroup and reload see unchecked
                // exceptions.
                throw re;
            }
            catch(Exception e)
            {
                throw new BajaRuntimeException(e);
            }
        }

        public int getRowCount()
        {
            synchronized(rows)
            {
                return rows.size();
            }
        }
        
        /**
         * Column 0 is the type, column 1 the account name; any other index throws.
         */
        public int getColumnCount()  { return 2; }

        public String getColumnName(int i)
        {
            switch(i)
            {
                case 0: return table.getLexicon().getText("UserManager.membersTable.col.type");
                case 1: return table.getLexicon().getText("UserManager.membersTable.col.name");
            }
            throw new ArrayIndexOutOfBoundsException();
        }

        public MemberRow getRow(int row)
        {
            synchronized(rows)
            {
                return (MemberRow)rows.get(row);
            }
        }

        public boolean hasMember(WinNtAccount acct)
        {
            // Linear scan; getRowCount and getRow each take the lock on their own, not across the
            // whole scan.
            for (int i = 0; i < getRowCount(); i++)
            {
                if (getRow(i).acct.equals(acct))
                {
                    return true;
                }
            }
            
            return false;
        }

        public Object getValueAt(int row, int col)
        {
            switch(col)
            {
                case 0: return getRow(row).type;
                case 1: return getRow(row).acct.name;
            }
            throw new ArrayIndexOutOfBoundsException();
        }

        private final BNativeGroupMemberTable table;
        private Array rows;
        private WinNtAccount group;
    }

    private static class GetGroupMembersMessage
        extends XmlResponseMessage
    {
        public GetGroupMembersMessage(BNativeGroupMemberTable table, WinNtAccount group)
        {
            // The sid is used when present, else the name; e.g. a group named Admins with no sid
            // gives acctmgt?group=Admins.
            this.buf = new StringBuffer("acctmgt?");
            if (group.sid == null)
            {
                buf.append("group=");
                buf.append(HttpUtil.encodeUrl(group.name));
            }
            else
            {
                buf.append("groupsid=");
                buf.append(HttpUtil.encodeUrl(group.sid));
            }
        }

        public String getMessageString()
        {
            return buf.toString();
        }
        
        StringBuffer buf;
    }

    private static class DelMemberMessage
        extends XmlResponseMessage
    {
        public DelMemberMessage(BNativeGroupMemberTable table, WinNtAccount group, WinNtAccount member)
        {
            // The group, then the member, are each sent by sid when present, else by name; e.g. a
            // group Staff with no sid and a member with sid S gives
            // acctmgt?update=delgrpmbr&group=Staff&membersid=S, each value URL-encoded.
            this.buf = new StringBuffer("acctmgt?update=delgrpmbr&");
            if (group.sid == null)
            {
                buf.append("group=");
                buf.append(HttpUtil.encodeUrl(group.name));
            }
            else
            {
                buf.append("groupsid=");
                buf.append(HttpUtil.encodeUrl(group.sid));
            }
            
            if (member.sid == null)
            {
                buf.append("&member=");
                buf.append(HttpUtil.encodeUrl(member.name));
            }
            else
            {
                buf.append("&membersid=");
                buf.append(HttpUtil.encodeUrl(member.sid));
            }
        }

        public String getMessageString()
        {
            return buf.toString();
        }
        
        StringBuffer buf;
    }
}
