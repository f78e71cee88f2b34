/*
 * Shows the local user accounts of the host that a daemon session is connected to, and lets the
 * operator add users, delete users, change passwords and view the groups a user belongs to.
 * loadSession stores the session and calls UserModel.load, which asks the daemon for
 * "acctmgt?users=true" and keeps only entries of type "local" as rows. UserController turns the
 * delete, change-password and details commands on or off from the current selection and the
 * model's canModify flag. Each command opens a dialog, sends a message through
 * BUserManager.checkStatus and then reloads the model; all of them read the shared session, so
 * loadSession must run first.
 */
package com.tridium.platDaemon.ui.acctmgt;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.SecurityUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.ShellManager;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BNativeUserTable shows the local user accounts of the daemon's host
 */
public class BNativeUserTable
  extends BTable
{

  /////////////////////////////////////////////////////////////////
  // Baja type MGMT
  /////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private Command addUserCommand;
  /**
   * Command fields are kept so the controller can enable or disable them as the selection changes.
   */
  private Command deleteUserCommand;
  private Command changePasswordCommand;
  /**
   * Not placed on the button pane; it is reached only by double-clicking a cell.
   */
  private Command userDetailsCommand;
  private BButtonPane buttons;
  /**
   * Shared by all instances and set in the static initializer; the model uses it for column
   * headings.
   */
  private static Lexicon lex;
  /**
   * Stays null until loadSession; the model's load and every command dereference it.
   */
  private BDaemonSession session = null;

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  
  public BNativeUserTable()
  {
    // Model and controller each keep a back reference to this table so they can reach its
    // commands, session and selection.
    setModel(new UserModel(this));
    setController(new UserController(this));

    // construct buttons
    this.buttons = new BButtonPane();
    // The assignments inside add() keep each command reachable for later enable or disable calls.
    buttons.add(addUserCommand = new AddUserCommand(this));
    buttons.add(deleteUserCommand = new DeleteUserCommand(this));
    buttons.add(changePasswordCommand = new ChangePasswordCommand(this));
    // Created after the others so the controller can still toggle it.
    userDetailsCommand = new UserDetailsCommand(this);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BButtonPane getButtonPane() { return buttons; }

  /**
   * The session is stored before loading because UserModel.load reads it through getDaemonSession.
   * Add is enabled only from the canModify value that load computes. If load throws, the session
   * stays stored and the add command keeps its previous state.
   */
  public void loadSession(BDaemonSession session)
    throws Exception
  {
    this.session = session;
    getUserModel().load();
    addUserCommand.setEnabled(getUserModel().canModify);
  }

  /**
   * The constructor installs a UserModel, so this cast holds unless setModel is called again with
   * another model type.
   */
  private UserModel getUserModel() { return (UserModel)getModel(); }
  private BDaemonSession getDaemonSession() { return session; }

////////////////////////////////////////////////////////////////
// UserController
////////////////////////////////////////////////////////////////

  private static class UserController
    extends TableController
  {
    private UserController(BNativeUserTable table) { this.table = table; }

    /**
     * A click on empty table space leaves no row selected, so every row-based command is disabled;
     * add is not affected.
     */
    protected final void backgroundPressed(BMouseEvent event)
    {
      super.backgroundPressed(event);
      table.deleteUserCommand.setEnabled(false);
      table.changePasswordCommand.setEnabled(false);
      table.userDetailsCommand.setEnabled(false);
    }

    /**
     * Runs after the base class has updated the selection. Change-password needs modify rights and
     * exactly one selected row. Details needs only exactly one row.
     */
    protected void checkSelection(BMouseEvent event, int row)
    {
      super.checkSelection(event, row);
      table.changePasswordCommand.setEnabled(table.getUserModel().canModify
        && getTable().getSelection().getRowCount() == 1);
      table.userDetailsCommand.setEnabled(getTable().getSelection().getRowCount() == 1);
      // Delete is allowed only if no selected row is the account the session is logged in as.
      // Names are compared after toUserName, so a session user "Admin@corp" and a row "HOST\admin"
      // both reduce to "admin", and delete stays disabled.
      if (table.getUserModel().canModify && !getTable().getSelection().isEmpty())
      {
        int[] rows = getTable().getSelection().getRows();
        boolean canDelete = true;
        String currentUserName = toUserName(((BUsernameAndPassword) table.session.getCredentials()).getUsername());
        for (int i=0;i<rows.length;i++)
          if (toUserName(table.getUserModel().getUser(rows[i]).name).equals(currentUserName)) { canDelete = false; break; }
        table.deleteUserCommand.setEnabled(canDelete);
      }
      else table.deleteUserCommand.setEnabled(false);
    }

    // lower case name without a "domain\" prefix or an "@realm" suffix
    protected String toUserName(String name)
    {
      String userName = TextUtil.toLowerCase(name);
      int pos = userName.indexOf('\\');
      if (pos >= 0) userName = userName.substring(pos+1);
      pos = userName.indexOf('@');
      if (pos >= 0) userName = userName.substring(0,pos);
      return userName;
    }

    /**
     * Routes to the details command, which returns at once when no single row is selected.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      table.userDetailsCommand.invoke();
    }

    protected void cellDragged(BMouseEvent event, int row, int col)
    {
      // Starts a drag that carries the row's encoded account and shows the standard user icon with
      // the account name.
      ShellManager sm = (ShellManager)table.widgetSupport(null);
      sm.startDragOperation(table, event,
        new TransferContext(null, 16,
          TransferEnvelope.make(table.getUserModel().getUser(row).encode())),
        new SimpleDragRenderer(BImage.make(BIcon.std("user.png")), table.getUserModel().getUser(row).name));
    }

    private final BNativeUserTable table;

  }

////////////////////////////////////////////////////////////////
// UserModel
////////////////////////////////////////////////////////////////

  static class UserModel
    extends TableModel
  {

    /**
     * Starts with no rows and canModify false, so nothing is editable until load succeeds.
     */
    public UserModel(BNativeUserTable table)
    {
      this.table = table;
      canModify = false;
      rows = new Array(UserAccount.class);
    }

    /**
     * canModify is true only when the host properties report full access and the response's
     * canModify attribute is true or absent, since it defaults to true. A user's sid is null when
     * the attribute is missing. The rows are cleared and refilled under the rows lock, and
     * updateTable is called only after the lock is released.
     */
    public void load()
      throws Exception
    {
      XParser parser = XParser.make(table.getDaemonSession()
        .getInputStream(new XmlResponseMessage() { public String getMessageString() { return "acctmgt?users=true"; } }));
      XElem elem = parser.parse();
      canModify = table.session.getHostProperties().hasFullAccess() && elem.getb("canModify", true);
      XElem[] users = elem.elems("user");
      synchronized(rows)
      {
        rows.clear();
        for (int i=0; i<users.length; ++i)
        {
          // Accounts of any type other than "local" are skipped and never appear as rows.
          if (users[i].get("type").equals("local"))
            rows.add(table.new UserAccount(users[i].get("name"), users[i].get("sid", null), users[i].get("comment")));
        }
      }
      updateTable(true);
    }

    /**
     * The row accessors lock on the same list that load refills.
     */
    public int getRowCount() { synchronized(rows) { return rows.size(); } }
    public UserAccount getUser(int index) { synchronized(rows) { return (UserAccount)rows.get(index); } }
    /**
     * A name without a backslash matches a stored name that is equal to it or ends with "\" plus
     * it, so "bob" finds "HOST\bob". A name with a backslash must match exactly. Matching is
     * case-sensitive, the first match in row order wins, and null is returned when nothing
     * matches.
     */
    public UserAccount getUser(String name)
    {
      for (int i=0; i<rows.size(); ++i)
      {
        UserAccount tmpUser = getUser(i);
        if (name.indexOf('\\') < 0)
        {
          if (tmpUser.name.endsWith("\\" + name) || tmpUser.name.equals(name)) return tmpUser;
        }
        else
        {
          if (tmpUser.name.equals(name)) return tmpUser;
        }
      }
      return null;
    }
    /**
     * Column 0 is the name and column 1 is the comment; any other index throws in getColumnName
     * and getValueAt.
     */
    public int getColumnCount() { return 2; }
    public String getColumnName(int i)
    {
      switch(i)
      {
        case 0 : return lex.getText("UserManager.utable.col.name");
        case 1 : return lex.getText("UserManager.utable.col.comment");
        default: throw new ArrayIndexOutOfBoundsException();
      }
    }

    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case 0 : return getUser(row).name;
        case 1 : return getUser(row).comment;
        default: throw new ArrayIndexOutOfBoundsException();
      }
    }

    private final BNativeUserTable table;
    /**
     * Holds UserAccount objects in daemon response order and serves as its own lock.
     */
    private Array rows;
    /**
     * Public so the controller and loadSession can read it; it is rewritten on every load.
     */
    public boolean canModify;
  }

////////////////////////////////////////////////////////////////
// UserAccount
////////////////////////////////////////////////////////////////

  public class UserAccount
    extends WinNtAccount
  {
    /**
     * Taken from the response's comment attribute; the name and sid are kept by the superclass.
     */
    public String comment;

    /**
     * Inner class, so instances are created through an existing table, as in table.new
     * UserAccount.
     */
    public UserAccount(String name, String sid, String comment)
    {
      super(name, sid);
      this.comment = comment;
    }
  }  

////////////////////////////////////////////////////////////////
// AddUserCommand
////////////////////////////////////////////////////////////////

  static class AddUserCommand
    extends Command
  {

    public AddUserCommand(BNativeUserTable table)
    {
      // Not disabled here, unlike the other commands; loadSession sets its state from canModify.
      super(table, table.getLexicon(), "UserManager.AddUserCommand");
      this.table = table;
    }

    /**
     * Before the dialog opens, it fetches "acctmgt" to list groups, offering only those whose
     * canModify attribute is true or absent. After OK, it validates the input, sends
     * AddUserMessage and, on success, reloads and adds the new user to each checked group. It
     * reloads and clears the selection whether or not the add succeeded. Any Throwable is reported
     * through CommandUtil.error, and the method always returns null.
     */
    public CommandArtifact doInvoke()
    {
      try
      {
        BGridPane form = new BGridPane(2);
        BTextField username = new BTextField("", 30);
        BTextField comment = new BTextField("", 30);
        BWbFieldEditor password = BWbFieldEditor.makeFor(BPassword.DEFAULT);
        password.loadValue(BPassword.DEFAULT);
        BWbFieldEditor password2 = BWbFieldEditor.makeFor(BPassword.DEFAULT);
        password2.loadValue(BPassword.DEFAULT);
        BCheckList groups = new BCheckList();
        XParser parser = XParser.make(table.getDaemonSession()
          .getInputStream(new XmlResponseMessage() { public String getMessageString() { return "acctmgt"; } }));
        XElem response = parser.parse();
        XElem[] groupsXml = response.elems("group");
        for (int i=0; i<groupsXml.length; ++i)
          if (groupsXml[i].getb("canModify", true))
            groups.addItem(new WinNtAccount(groupsXml[i].get("name"), groupsXml[i].get("sid", null)));

        LabelUtil.addLabelWidgetPair(form, LexiconText.make(TYPE, "UserManager.AddUserCommand.label.name"), username);
        LabelUtil.addLabelWidgetPair(form, LexiconText.make(TYPE, "UserManager.AddUserCommand.label.comment"), comment);
        LabelUtil.addLabelWidgetPair(form, LexiconText.make(TYPE, "UserManager.AddUserCommand.label.password"), password);
        LabelUtil.addLabelWidgetPair(form, LexiconText.make(TYPE, "UserManager.AddUserCommand.label.password2"), password2);
        BScrollPane groupsPane = new BScrollPane(groups);
        groupsPane.setViewportBackground(Theme.scrollPane().getControlBackground());
        groupsPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
        BConstrainedPane groupBox = new BConstrainedPane(groupsPane);
        groupBox.setMaxWidth(300);
        groupBox.setMaxHeight(150);
        BFlowPane groupLabel = new BFlowPane(BHalign.left);
        groupLabel.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "UserManager.AddUserCommand.label.groups"), true));

        int status = BDialog.open(table, table.getLexicon().getText("UserManager.AddUserCommand.dlgTitle"),
          new BEdgePane(form, null, null, null, new BBorderPane(new BEdgePane(groupLabel, null, null, null, groupBox), 2, 2, 2, 2)),
          BDialog.OK | BDialog.CANCEL);
        // Cancel or closing the dialog returns without sending anything.
        if (status != BDialog.OK) return null;

        BPassword passw = (BPassword)password.saveValue();
        BPassword passw2 = (BPassword)password2.saveValue();
        if (username.getText().trim().length() == 0)
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.nameRequired"));
          return null;
        }
        // Passwords that are blank or only whitespace are rejected. A non-blank password is still
        // sent untrimmed, through encodeToString.
        if ((passw.getValue().trim().length() == 0) || (passw2.getValue().trim().length() == 0))
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.passwordRequired"));
          return null;
        }
        // Both entries must be identical before any request is made.
        if (!SecurityUtil.equals(passw.getValue(), passw2.getValue()))
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.passwordMismatch"));
          return null;
        }
        // The name and comment are trimmed before sending; the same trimmed name is later used to
        // find the new row.
        if (BUserManager.checkStatus(table, table.getDaemonSession(),
          new AddUserMessage(table, username.getText().trim(), comment.getText().trim(), passw.encodeToString())))
        {
          // Reloading is needed because the new account exists only on the host. getUser(String)
          // then finds, for example, "bob" when it is stored as "HOST\bob".
          table.getUserModel().load();
          UserAccount newUser = table.getUserModel().getUser(username.getText().trim());
          Object[] ls = groups.getSelectedItems();
          // Each checked group is tried in turn, even if an earlier membership request failed.
          for (int i=0; i<ls.length; ++i)
            BUserManager.checkStatus(table, table.getDaemonSession(), new BUserManager.AddMemberMessage((WinNtAccount)ls[i], newUser));
        }
        table.getUserModel().load();
        table.getSelection().deselectAll();
      }
      catch (Throwable e) { CommandUtil.error(this, e); }
      return null;
    }

    private final BNativeUserTable table;
  }

////////////////////////////////////////////////////////////////
// DeleteUserCommand
////////////////////////////////////////////////////////////////

  private static class DeleteUserCommand
    extends Command
  {

    public DeleteUserCommand(BNativeUserTable table)
    {
      // Stays disabled until the controller finds a deletable selection.
      super(table, table.getLexicon(), "UserManager.DeleteUserCommand");
      this.table = table;
      setEnabled(false);
    }

    /**
     * After confirmation, deletes the selected rows in selection order. At the first failed
     * request it stops without reloading. For example, with rows 1 and 3 selected, a failure on
     * row 1 means row 3 is never tried. Only when every delete succeeds is the model reloaded and
     * the selection cleared.
     */
    public CommandArtifact doInvoke()
    {
      try
      {
        int status = BDialog.confirm(table, table.getLexicon().getText("UserManager.DeleteUserCommand.confirmTitle"),
          table.getLexicon().getText("UserManager.DeleteUserCommand.confirmMessage"));
        if (status != BDialog.YES) return null;

        int[] selection = table.getSelection().getRows();
        for (int i=0; i<selection.length; ++i)
          if (!BUserManager.checkStatus(table, table.getDaemonSession(), new DeleteUserMessage(table, table.getUserModel().getUser(selection[i]))))
            return null;
        table.getUserModel().load();
        table.getSelection().deselectAll();
      }
      catch (Throwable e) { CommandUtil.error(this, e); }
      return null;
    }

    private final BNativeUserTable table;

  }

////////////////////////////////////////////////////////////////
// ChangePasswordCommand
////////////////////////////////////////////////////////////////

  private static class ChangePasswordCommand
    extends Command
  {

    public ChangePasswordCommand(BNativeUserTable table)
    {
      super(table, table.getLexicon(), "UserManager.ChangePasswordCommand");
      this.table = table;
      setEnabled(false);
    }

    /**
     * getRow is relied on because the controller enables this command only for a single selected
     * row. All three fields must be non-blank and the two new entries must match. The old password
     * is not checked here; it is sent to the daemon with the new one. The checkStatus result is
     * ignored and the table is not reloaded.
     */
    public CommandArtifact doInvoke()
    {
      try
      {
        UserAccount user = table.getUserModel().getUser(table.getSelection().getRow());
        BGridPane pane = new BGridPane(2);
        BWbFieldEditor oldPassword = BWbFieldEditor.makeFor(BPassword.DEFAULT);
        oldPassword.loadValue(BPassword.DEFAULT);
        BWbFieldEditor newPassword = BWbFieldEditor.makeFor(BPassword.DEFAULT);
        newPassword.loadValue(BPassword.DEFAULT);
        BWbFieldEditor newPassword2 = BWbFieldEditor.makeFor(BPassword.DEFAULT);
        newPassword2.loadValue(BPassword.DEFAULT);
        LabelUtil.addLabelWidgetPair(pane, LexiconText.make(TYPE, "UserManager.ChangePasswordCommand.label.name"), new BLabel(user.name));
        LabelUtil.addLabelWidgetPair(pane, LexiconText.make(TYPE, "UserManager.ChangePasswordCommand.label.oldpassword"), oldPassword);
        LabelUtil.addLabelWidgetPair(pane, LexiconText.make(TYPE, "UserManager.ChangePasswordCommand.label.newpassword"), newPassword);
        LabelUtil.addLabelWidgetPair(pane, LexiconText.make(TYPE, "UserManager.ChangePasswordCommand.label.newpassword2"), newPassword2);

        int status = BDialog.open(table, table.getLexicon().getText("UserManager.ChangePasswordCommand.dlgTitle",
          new Object[] { user.name }), pane, BDialog.OK | BDialog.CANCEL);
        if (status != BDialog.OK) return null;
        BPassword op = (BPassword)oldPassword.saveValue();
        BPassword np = (BPassword)newPassword.saveValue();
        BPassword np2 = (BPassword)newPassword2.saveValue();
        if ((op.getValue().trim().length() == 0) || (np.getValue().trim().length() == 0) || (np2.getValue().trim().length() == 0))
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.fieldRequired"));
          return null;
        }

        if (!SecurityUtil.equals(np.getValue(), np2.getValue()))
        {
          BDialog.error(table, table.getLexicon().getText("UserManager.error.passwordMismatch"));
          return null;
        }
        BUserManager.checkStatus(table, table.getDaemonSession(),
          new ChangePasswordMessage(table, user, op.encodeToString(), np.encodeToString()));
      }
      catch (Throwable e) { CommandUtil.error(this, e); }
      return null;
    }

    private final BNativeUserTable table;
  }

////////////////////////////////////////////////////////////////
// UserDetailsCommand
////////////////////////////////////////////////////////////////

  private static class UserDetailsCommand
    extends Command
  {

    public UserDetailsCommand(BNativeUserTable table)
    {
      super(table, table.getLexicon(), "UserManager.UserDetailsCommand");
      this.table = table;
      setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // A negative row means nothing is selected, so no request is made.
        int row = table.getSelection().getRow();
        if (row < 0) return null;
        UserAccount user = table.getUserModel().getUser(row);
        // DetailsMessage asks the daemon for this account's groups; each group element in the
        // reply becomes a list item.
        XParser parser = XParser.make(table.getDaemonSession()
          .getInputStream(new DetailsMessage(table, user)));
        XElem response = parser.parse();
        BGridPane grid = new BGridPane(2);
        grid.setHalign(BHalign.left);
        grid.setValign(BValign.top);
        LabelUtil.addLabelWidgetPair(grid, LexiconText.make(TYPE, "UserManager.UserDetailsCommand.label.name"), new BLabel(user.name));
        LabelUtil.addLabelWidgetPair(grid, LexiconText.make(TYPE, "UserManager.UserDetailsCommand.label.comment"), new BLabel(user.comment));
        BList groups = new BList();
        XElem[] allGroups = response.elems("group");
        for (int i=0; i<allGroups.length; ++i)
          groups.addItem(new WinNtAccount(allGroups[i].get("name"), allGroups[i].get("sid", null)));
        BFlowPane grLabel = new BFlowPane(BHalign.left);
        grLabel.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "UserManager.UserDetailsCommand.label.groups"), true));
        BScrollPane grPane = new BScrollPane(groups);
        grPane.setViewportBackground(Theme.scrollPane().getControlBackground());
        // Opens a read-only dialog with only an OK button; nothing is sent back to the daemon.
        BDialog.open(table, table.getLexicon().getText("UserManager.UserDetailsCommand.dlgTitle", new Object[] { user.name }),
          new BEdgePane(new BBorderPane(grid, 3, 3, 0, 3), null, null, null,
            new BBorderPane(new BEdgePane(new BBorderPane(grLabel, 0, 0, 3, 0),
              new BBox(400, 0), new BBox(0, 200), null,
              new BBorderPane(grPane, BBorder.inset, BInsets.DEFAULT)),
              3, 3, 3, 3)),
          BDialog.OK);
      }
      catch (Throwable e) { CommandUtil.error(this, e); }
      return null;
    }

    private final BNativeUserTable table;

  }

////////////////////////////////////////////////////////////////
// AddUserMessage
////////////////////////////////////////////////////////////////

  private static class AddUserMessage
    extends XmlResponseMessage
  {
    /**
     * The request string is built once, at construction. The name, comment and already-encoded
     * password each pass through HttpUtil.encodeUrl before being added as query parameters.
     */
    public AddUserMessage(BNativeUserTable table, String username, String comment, String password)
    {
      this.table = table;
      buf = new StringBuffer();
      buf.append("acctmgt?update=adduser&");
      buf.append("user=").append(HttpUtil.encodeUrl(username));
      buf.append("&comment=").append(HttpUtil.encodeUrl(comment));
      buf.append("&password=").append(HttpUtil.encodeUrl(password));
    }
    public String getMessageString() { return buf.toString(); }

    private final BNativeUserTable table;
    private StringBuffer buf;
  }

////////////////////////////////////////////////////////////////
// DeleteUserMessage
////////////////////////////////////////////////////////////////

  private static class DeleteUserMessage
    extends XmlResponseMessage
  {

    /**
     * When the account has a sid, it is identified by usersid; otherwise, for example when the
     * users response had no sid attribute, the user name is sent instead. The same choice is made
     * in DetailsMessage and ChangePasswordMessage.
     */
    public DeleteUserMessage(BNativeUserTable table, WinNtAccount user)
    {
      this.table = table;
      buf = new StringBuffer();
      buf.append("acctmgt?update=deluser&");
      if (user.sid == null) buf.append("user=").append(HttpUtil.encodeUrl(user.name));
      else buf.append("usersid=").append(HttpUtil.encodeUrl(user.sid));
    }

    public String getMessageString() { return buf.toString(); }

    private final BNativeUserTable table;

    private StringBuffer buf;
  }

////////////////////////////////////////////////////////////////
// DetailsMessage
////////////////////////////////////////////////////////////////

  private static class DetailsMessage
    extends XmlResponseMessage
  {

    public DetailsMessage(BNativeUserTable table, WinNtAccount user)
    {
      this.table = table;
      buf = new StringBuffer();
      // Uses the same acctmgt endpoint but asks for group membership instead of an update.
      buf.append("acctmgt?usergroups=true&");
      if (user.sid == null) buf.append("user=").append(HttpUtil.encodeUrl(user.name));
      else buf.append("usersid=").append(HttpUtil.encodeUrl(user.sid));
    }

    public String getMessageString() { return buf.toString(); }

    private final BNativeUserTable table;

    StringBuffer buf;
  }

////////////////////////////////////////////////////////////////
// ChangePasswordMessage
////////////////////////////////////////////////////////////////

  private static class ChangePasswordMessage
    extends XmlResponseMessage
  {

    /**
     * The op and np arguments are the encodeToString forms of the old and new passwords, added
     * after the account identifier.
     */
    public ChangePasswordMessage(BNativeUserTable table, WinNtAccount user, String op, String np)
    {
      this.table = table;
      buf = new StringBuffer();
      buf.append("acctmgt?update=changepassword&");
      if (user.sid == null) buf.append("user=").append(HttpUtil.encodeUrl(user.name));
      else buf.append("usersid=").append(HttpUtil.encodeUrl(user.sid));
      buf.append("&oldpassword=").append(HttpUtil.encodeUrl(op));
      buf.append("&newpassword=").append(HttpUtil.encodeUrl(np));
    }

    public String getMessageString() { return buf.toString(); }

    private final BNativeUserTable table;
    StringBuffer buf;
  }

  /////////////////////////////////////////////////////////////////
  // Class variables
  /////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BNativeUserTable.class);
  static { lex = Lexicon.make("platDaemon"); }

}
