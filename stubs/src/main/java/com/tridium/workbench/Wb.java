/*
 * Stand-in for Niagara's Workbench: a headless console program.
 *
 *   wb -h:<hostord> [-p:port] [-usr:user] [-pwd:password] [-profile:<type>] [viewName]
 *
 * It opens a session on the host's platform daemon and opens the named view
 * on it as Workbench does (creates it, mounts it in the shell, calls
 * loadValue(session)). Without a name it lists the platform tools of the
 * session. A profile (a BWbProfile type) offers only the views it has.
 * It prints what the view shows as text, then reads lines from standard
 * input as a user acts:
 *   <label>            press the button, check box or menu item so labeled
 *   <label>=<text>     type the text into the field after that label (\n
 *                      for a new line in a text area), or choose that item
 *                      of the list after it
 *   =<text>            the same for the first field or list that takes it
 *   select <n>         select row n of the first table (or list);
 *                      "select 1,3" selects rows 1 and 3 (control-click),
 *                      or checks items 1 and 3 of a check list
 *   open <n>           double-click row n of the first table
 *   popup <n>          open the popup menu of row n of the first table
 *   ... none           click (or popup) below the rows instead
 *   ... in <label>     on the first table or list after the label
 *   refresh            invoke the view's refresh action
 *   export <file>      export the view to a local text file
 *   menu               the session's menu
 *   tool <name>        open another platform tool
 *   tool <name> <file> open a view on a local file (its path)
 *   connect -h:<hostord> [-p:port] [-usr:] [-pwd:]
 *                      open a session on another platform, list its tools
 *   wait <seconds>     let that much time pass
 *   quit
 * A dialog or window that opens prints itself and reads lines the same way
 * until one of its buttons closes it; while it is busy (work runs for it)
 * the user waits. After each line the view prints again.
 */
package com.tridium.workbench;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.BSessionNavNodeMenuAgent;
import com.tridium.platform.ui.util.BTextOutputPane;
import com.tridium.util.CommandLineArguments;
import com.tridium.workbench.nav.BSessionMenuAgent;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WbMain;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public class Wb
  extends BNiagaraWbShell
{

////////////////////////////////////////////////////////////////
// Main
////////////////////////////////////////////////////////////////

  public static void main(String[] args) throws Exception
  {
    // Workbench draws its windows on screen; this shell paints nothing and prints each view as
    // text instead.
    System.setProperty("java.awt.headless", "true");
    System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%6$s%n");
    CommandLineArguments a = new CommandLineArguments(args);
    if (a.getOption("h") == null)
    {
      System.err.println("usage: wb -h:<hostord> [-p:port] [-usr:user] [-pwd:password] [-profile:<type>] [viewName]");
      System.exit(2);
    }
    Wb wb = console();
    if (a.getOption("profile") != null)
    {
      wb.setProfile((BWbProfile)viewType(a.getOption("profile")).getTypeClass().getConstructor(BWbShell.class).newInstance(wb));
      wb.out.println(WbMain.brandTitle);
    }
    BDaemonSession session;
    try
    {
      session = wb.login(a);
    }
    catch (Exception e)
    {
      wb.out.println("error: " + e);
      System.exit(1);
      return;
    }
    if (a.parameters.length > 0) wb.open(viewType(a.parameters[0]), session);
    else wb.listTools();
    wb.run();
    System.exit(0);
  }

  /** The console Workbench of this program (one per VM). */
  public static synchronized Wb console()
  {
    if (instance == null) instance = new Wb();
    return instance;
  }

  public void setInput(Reader r) { in = new BufferedReader(r); }

  public void setOutput(PrintStream out) { this.out = out; }

  /** Opens a session on the daemon of -h: and -p:, as -usr: and -pwd: or as asked. */
  private BDaemonSession login(CommandLineArguments a) throws Exception
  {
    String user = a.getOption("usr");
    String password = a.getOption("pwd");
    // Workbench asks for missing credentials in a login dialog; here they are read as lines from
    // the input.
    if (user == null) user = prompt("Username: ");
    if (password == null) password = prompt("Password: ");
    return connect(BHost.make(a.getOption("h")), a.getIntOption("p", 3011), user, password);
  }

  /** Opens a session on the daemon, and puts its host and it in the nav tree. */
  public BDaemonSession connect(BHost host, int port, String user, String password) throws Exception
  {
    BDaemonSession connected = BDaemonSession.make(host, port, user, password);
    connected.connect();
    session = connected;
    for (BINavNode n : BNavRoot.INSTANCE.getNavChildren()) if (n.equals(host)) host = (BHost)n;
    BNavRoot.INSTANCE.addNavChild(host);
    host.addNavChild(session);
    return session;
  }

  public BDaemonSession getSession() { return session; }

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////

  /** Mounts the view, loads the value into it, and shows it. */
  public void open(BWbView view, BObject value)
  {
    if (active != null)
    {
      active.deactivated();
      active.stop();
      remove("view");
    }
    active = view;
    add("view", view);
    view.start();
    view.loadValue(value, BFacets.make("blockUntilLoaded", BString.make("true")));
    view.activated();
  }

  /**
   * Opens a view type on the session, or on its platform for a view of a
   * daemon platform; not a view that the profile does not have.
   */
  public void open(Type viewType, BDaemonSession session) throws Exception
  {
    BObject value = session;
    if (java.util.Arrays.asList(Sys.getAgents(Sys.loadType(BDaemonPlatform.class))).contains(viewType))
      value = BRemoteDaemonPlatform.make(session, null);
    if (getProfile().hasView(value, viewType.getTypeInfo().getAgentInfo())) open((BWbView)viewType.getInstance(), value);
    else out.println("(the profile has no view " + viewType.getTypeName() + ")");
  }

  public BWbView getActiveView() { return active; }

  /** Follows a hyperlink: a view of a session in the nav tree ("|view:<type>"), or the session's tools. */
  public void hyperlink(BOrd ord)
  {
    try
    {
      follow(ord);
    }
    catch (Exception e)
    {
      out.println("error: " + e);
    }
  }

  private void follow(BOrd ord) throws Exception
  {
    String s = ord.toString();
    int view = s.indexOf("|view:");
    String target = view < 0 ? s : s.substring(0, view);
    for (BINavNode host : BNavRoot.INSTANCE.getNavChildren())
      for (BINavNode n : host.getNavChildren())
        if (n instanceof BDaemonSession && ((BDaemonSession)n).getAbsoluteOrd().toString().equals(target)) session = (BDaemonSession)n;
    if (!target.equals(session.getAbsoluteOrd().toString())) out.println("(the headless Workbench cannot open " + s + ")");
    else if (view >= 0) open(viewType(s.substring(view + 6)), session);
    else listTools();
  }

  private static Type viewType(String name)
  {
    if (name.indexOf(':') > 0) return Sys.getType(name);
    for (Type t : Sys.getDeclaredTypes()) if (t.getTypeName().equals(name)) return t;
    throw new IllegalArgumentException("no view " + name);
  }

  /** The session's tools that the profile has, as the session list view shows them. */
  private void listTools()
  {
    out.println("Platform tools of " + session.getRemoteAddressString() + ":");
    for (BINavNode n : session.getNavChildren())
    {
      if (!(n instanceof BSessionNavNode)) continue;
      Type t = ((BSessionNavNode)n).getViewType();
      if (getProfile().hasView(session, t.getTypeInfo().getAgentInfo())) out.println("  " + t.getTypeName() + "  (" + n.getNavDisplayName(null) + ")");
    }
  }

////////////////////////////////////////////////////////////////
// Console loop
////////////////////////////////////////////////////////////////

  /** Prints the view, reads a line, acts on it; until quit or the input ends. */
  public void run() throws Exception
  {
    while (true)
    {
      if (active != null) print(active);
      String line = prompt("> ");
      if (line == null || line.trim().equals("quit")) break;
      line = line.trim();
      if (line.isEmpty()) continue;
      try
      {
        if (!session(line) && (active == null || !act(active, line))) out.println("(nothing matches \"" + line + "\")");
      }
      catch (Exception e)
      {
        out.println("error: " + e);
        if (Boolean.getBoolean("wb.trace")) e.printStackTrace(out);
      }
    }
    if (active != null)
    {
      active.deactivated();
      active.stop();
    }
  }

  private boolean session(String line) throws Exception
  {
    String[] w = line.split("\\s+", 2);
    String arg = w.length > 1 ? w[1] : "";
    switch (w[0])
    {
      case "tool":
        String[] viewAndFile = arg.split("\\s+", 2);
        if (viewAndFile.length == 1) open(viewType(arg), session);
        else open((BWbView)viewType(viewAndFile[0]).getInstance(),
                  (BObject)javax.baja.file.BFileSystem.INSTANCE.resolveFile(new javax.baja.file.FilePath(viewAndFile[1])));
        return true;
      case "connect": login(new CommandLineArguments(arg.split("\\s+"))); listTools(); return true;
      case "refresh":
        Slot refresh = active == null ? null : active.getSlot("refresh");
        if (refresh == null || !refresh.isAction()) return false;
        active.invoke(refresh.asAction(), null, null);
        return true;
      case "wait": Thread.sleep((long)(Double.parseDouble(arg) * 1000)); return true;
      case "menu": return sessionMenu();
      case "export": return export(arg);
      default: return false;
    }
  }

  /** The session's menu (of its menu agent) with the items the nav node menu agents add. */
  private boolean sessionMenu()
  {
    BWidget owner = active == null ? this : active;
    BMenu menu = new BMenu();
    for (Type t : Sys.getAgents(session.getType()))
      if (BSessionMenuAgent.class.isAssignableFrom(t.getTypeClass()))
        menu = ((BSessionMenuAgent)t.getInstance()).makeMenu(owner, session, null);
    for (Type t : Sys.getDeclaredTypes())
    {
      if (!BSessionNavNodeMenuAgent.class.isAssignableFrom(t.getTypeClass())) continue;
      BMenu more = ((BSessionNavNodeMenuAgent)t.getInstance()).getMenu(owner, session);
      for (javax.baja.sys.Property item : more.getPropertiesArray())
      {
        BWidget w = (BWidget)more.get(item);
        more.remove(item);
        menu.add(null, w);
      }
    }
    openMenu(menu);
    return true;
  }

  /**
   * Exports the view: the exporter declared as an agent on the view's type
   * (or its nearest super type) is edited in a dialog, then writes the file.
   */
  public boolean export(String file) throws Exception
  {
    if (active == null) return false;
    BExporter exporter = null;
    for (Class<?> c = active.getClass(); exporter == null && BWbView.class.isAssignableFrom(c); c = c.getSuperclass())
      for (Type t : Sys.getAgents(Sys.loadType(c)))
        if (BExporter.class.isAssignableFrom(t.getTypeClass())) exporter = (BExporter)t.getInstance();
    if (exporter == null) return false;
    Type[] editors = Sys.getAgents(exporter.getType());
    if (editors.length > 0)
    {
      BWbView editor = (BWbView)editors[0].getInstance();
      editor.loadValue(exporter);
      if (BDialog.open(active, "Export " + exporter.getType().getDisplayName(null), editor, BDialog.OK | BDialog.CANCEL) != BDialog.OK) return true;
      editor.saveValue();
    }
    try (OutputStream fileOut = new FileOutputStream(file))
    {
      exporter.export(new ExportOp(active, fileOut));
    }
    out.println("exported to " + file);
    return true;
  }

  public String prompt(String prompt) throws IOException
  {
    out.print(prompt);
    out.flush();
    String line = in.readLine();
    if (line != null && echo) out.println(line);
    return line;
  }

////////////////////////////////////////////////////////////////
// Dialogs and menus
////////////////////////////////////////////////////////////////

  /**
   * Shows a window or dialog. With standard buttons (BDialog.OK, ...) it
   * returns the one chosen; a dialog that only has OK is answered at once.
   * Without, it reads lines until the window is closed; a dialog that is not
   * modal is printed and left open, and its opener goes on.
   */
  public int openDialog(BFrame frame, int buttons)
  {
    out.println("=== " + frame.getTitle() + " ===");
    settle();
    print(frame.getContent());
    if (buttons == BDialog.OK) return BDialog.OK;
    if (frame instanceof BDialog && !((BDialog)frame).isModal()) return 0;
    String[] names = { "OK", "Cancel", "Yes", "No" };
    if (buttons != 0)
    {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < 4; i++) if ((buttons & (1 << i)) != 0) b.append("< ").append(names[i]).append(" > ");
      out.println(b.toString().trim());
    }
    try
    {
      // Unlike an on-screen dialog, this one is answered by typed lines. The loop keeps reading
      // while standard buttons are offered or the window still shows.
      while (buttons != 0 || frame.isShowing())
      {
        String line = prompt(frame.getTitle() + "> ");
        if (line == null)
        {
          frame.close();
          return (buttons & BDialog.CANCEL) != 0 ? BDialog.CANCEL : BDialog.NO;
        }
        line = line.trim();
        if (line.startsWith("wait "))
        {
          Thread.sleep((long)(Double.parseDouble(line.substring(5)) * 1000));
          print(frame.getContent());
          continue;
        }
        for (int i = 0; i < 4; i++)
          if ((buttons & (1 << i)) != 0 && names[i].equalsIgnoreCase(line)) return 1 << i;
        if (!act(frame.getContent(), line)) out.println("(nothing matches \"" + line + "\")");
        waitWhileBusy(frame);
        if (frame.isShowing()) print(frame.getContent());
      }
    }
    catch (IOException | InterruptedException e)
    {
      frame.close();
    }
    return 0;
  }

  /** Waits while work runs for the window (its busy cursor shows). */
  private static void waitWhileBusy(BFrame frame) throws InterruptedException
  {
    Thread.sleep(BUSY_GRACE_MILLIS);
    while (frame.isBusy()) Thread.sleep(BUSY_GRACE_MILLIS);
  }

  /** Gives the threads a window starts (output watchers) a moment to show their first text. */
  private static void settle()
  {
    try
    {
      Thread.sleep(SETTLE_MILLIS);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /** Shows a popup menu and presses the item chosen ("sub > item" for a sub menu). */
  public void openMenu(BMenu menu)
  {
    out.println("=== menu ===");
    print(menu);
    try
    {
      String line = prompt("menu> ");
      if (line != null && !line.trim().isEmpty() && !act(menu, line.trim())) out.println("(no menu item \"" + line.trim() + "\")");
    }
    catch (IOException e)
    {
      // no choice made
    }
  }

////////////////////////////////////////////////////////////////
// Printing
////////////////////////////////////////////////////////////////

  /** Prints the widget as text, one line for a label and its field. */
  public void print(BWidget root)
  {
    if (root == null) return;
    List<String> lines = new ArrayList<>();
    String[] pendingLabel = { null, null };
    if (bar(root) != null) collect(bar(root), lines, pendingLabel, "");
    collect(root, lines, pendingLabel, "");
    if (pendingLabel[0] != null) lines.add(pendingLabel[0]);
    for (String l : lines) out.println(l);
  }

  private void collect(BWidget w, List<String> lines, String[] label, String prefix)
  {
    if (w == null || !w.isVisible()) return;
    String field = field(w);
    if (w instanceof BLabel)
    {
      String text = ((BLabel)w).getText();
      String parent = String.valueOf(System.identityHashCode(w.getParentWidget()));
      if (label[0] != null && parent.equals(label[1]) && w.getParentWidget() instanceof BGridPane
        && ((BGridPane)w.getParentWidget()).getColumnCount() == 2)
      {
        lines.add(label[0] + ": " + text);
        label[0] = null;
        return;
      }
      flush(lines, label);
      if (!text.isEmpty())
      {
        label[0] = text;
        label[1] = parent;
      }
      return;
    }
    if (field != null)
    {
      lines.add((label[0] == null ? "" : label[0] + " ") + field);
      label[0] = null;
      return;
    }
    flush(lines, label);
    if (w instanceof BAbstractButton)
    {
      BAbstractButton b = (BAbstractButton)w;
      String text = prefix + text(b);
      if (isCheck(b))
        text = (((BToggleButton)b).isSelected() ? "[x] " : "[ ] ") + text;
      else text = "< " + text + " >";
      lines.add(text + (b.isEnabled() ? "" : " (disabled)"));
      return;
    }
    if (w instanceof BSubMenuItem)
    {
      BMenu m = ((BSubMenuItem)w).getMenu();
      for (BWidget c : m.getChildren(BWidget.class)) collect(c, lines, label, prefix + m.getLabel() + " > ");
      return;
    }
    if (w instanceof BTable) { table((BTable)w, lines); return; }
    if (w instanceof BList) { list((BList)w, lines); return; }
    if (w instanceof BTextOutputPane || w instanceof BTextEditor)
    {
      String text = w instanceof BTextEditor ? ((BTextEditor)w).getText() : ((BTextOutputPane)w).getText();
      String[] t = text.split("\n");
      for (int i = Math.max(0, t.length - MAX_TEXT_LINES); i < t.length; i++) if (!t[i].isEmpty()) lines.add("| " + t[i]);
      return;
    }
    if (w instanceof BProgressBar) { lines.add("progress " + w); return; }
    BWidget[] kids = w instanceof BEdgePane ? ((BEdgePane)w).getEdges() : w.getChildren(BWidget.class);
    for (BWidget c : kids) collect(c, lines, label, prefix);
  }

  private static void flush(List<String> lines, String[] label)
  {
    if (label[0] != null) lines.add(label[0]);
    label[0] = null;
  }

  /** The one-line text of an input widget, or null for other widgets. */
  private static String field(BWidget w)
  {
    String state = w.isEnabled() ? "" : " (read-only)";
    if (w instanceof BWbFieldEditor)
    {
      BWidget[] kids = w.getChildren(BWidget.class);
      return kids.length == 0 ? null : field(kids[0]);
    }
    if (w instanceof BTextField)
      return "[" + ((BTextField)w).getText() + "]" + (((BTextField)w).isEditable() ? state : " (read-only)");
    if (w instanceof BListDropDown)
    {
      BList list = ((BListDropDown)w).getList();
      ListModel m = list.getModel();
      StringBuilder b = new StringBuilder("{").append(list.getSelectedIndex() < 0 ? "" : itemText(m, list.getSelectedIndex())).append("} of ");
      for (int i = 0; i < m.getItemCount(); i++) b.append(i == 0 ? "" : " | ").append(itemText(m, i));
      return b.append(state).toString();
    }
    return null;
  }

  /** A list item as the user reads it: a value's display text. */
  private static String itemText(ListModel m, int i)
  {
    Object item = m.getItem(i);
    return item instanceof BObject ? ((BObject)item).toString(null) : m.getItemText(i);
  }

  private static void table(BTable table, List<String> lines)
  {
    TableModel m = table.getModel();
    StringBuilder head = new StringBuilder("   ");
    for (int c = 0; c < m.getColumnCount(); c++) head.append(c == 0 ? "" : " | ").append(m.getColumnName(c));
    lines.add(head.toString());
    for (int r = 0; r < m.getRowCount(); r++)
    {
      StringBuilder row = new StringBuilder(table.getSelection().isSelected(r) ? "*" : " ").append(r).append(' ');
      for (int c = 0; c < m.getColumnCount(); c++)
        row.append(c == 0 ? "" : " | ").append(table.getCellRenderer().getCellText(new TableCellRenderer.Cell(table, r, c, m.getValueAt(r, c))));
      lines.add(row.toString());
    }
  }

  private static void list(BList list, List<String> lines)
  {
    ListModel m = list.getModel();
    for (int i = 0; i < m.getItemCount(); i++) lines.add((list.isSelected(i) ? "*" : " ") + i + " " + itemText(m, i));
  }

////////////////////////////////////////////////////////////////
// Acting
////////////////////////////////////////////////////////////////

  /** Does what the line asks of the widgets under root; false when nothing matches. */
  public boolean act(BWidget root, String line)
  {
    java.util.regex.Matcher m = ROW_ACTION.matcher(line);
    if (m.matches())
    {
      BWidget target = m.group(3) == null ? first(root, BTable.class) : after(root, m.group(3).trim());
      if (target == null && m.group(3) == null) target = first(root, BList.class);
      if (target instanceof BTable)
      {
        BTable table = (BTable)target;
        if (m.group(2).equals("none") && m.group(1).equals("popup")) table.popupBackground();
        else if (m.group(2).equals("none")) table.clickBackground();
        else if (m.group(1).equals("open")) table.doubleClick(Integer.parseInt(m.group(2)), 0);
        else if (m.group(1).equals("popup")) table.popup(Integer.parseInt(m.group(2)), 0);
        else
        {
          String[] rows = m.group(2).split(",");
          for (int i = 0; i < rows.length; i++) table.click(Integer.parseInt(rows[i]), 0, i > 0);
        }
        return true;
      }
      if (target == null || m.group(2).equals("none")) return false;
      String[] items = m.group(2).split(",");
      for (int i = 0; i < items.length; i++)
        if (m.group(1).equals("open")) ((BList)target).activate(Integer.parseInt(items[i]));
        else if (i == 0 || target instanceof javax.baja.ui.list.BCheckList) ((BList)target).select(Integer.parseInt(items[i]));
        else ((BList)target).getSelection().select(Integer.parseInt(items[i]));
      return true;
    }
    List<BWidget> all = new ArrayList<>();
    flatten(root, all);
    int sub = line.indexOf(" > ");
    if (sub > 0)
    {
      for (BWidget x : all)
        if (x instanceof BSubMenuItem && ((BSubMenuItem)x).getMenu().getLabel().equalsIgnoreCase(line.substring(0, sub).trim()))
          return act(((BSubMenuItem)x).getMenu(), line.substring(sub + 3).trim());
      return false;
    }
    int eq = line.indexOf('=');
    if (eq == 0)
    {
      for (BWidget x : all) if (set(x, line.substring(1).trim())) return true;
      return false;
    }
    if (eq > 0)
    {
      String label = line.substring(0, eq).trim();
      String text = line.substring(eq + 1).trim();
      for (int i = 0; i < all.size(); i++)
      {
        if (!matches(all.get(i), label)) continue;
        for (int j = i; j < all.size(); j++) if (set(all.get(j), text)) return true;
      }
      return false;
    }
    for (BWidget x : all)
    {
      if (x instanceof BAbstractButton && matches(x, line) && x.isEnabled())
      {
        ((BAbstractButton)x).press();
        return true;
      }
    }
    return false;
  }

  /** A button's text; a button that only has an icon goes by the icon's name. */
  private static String text(BAbstractButton b)
  {
    String text = b.getText();
    if ((text == null || text.isEmpty()) && b.getCommand() != null && b.getCommand().getIcon() != null)
    {
      String icon = b.getCommand().getIcon().toString();
      text = icon.substring(icon.lastIndexOf('/') + 1);
    }
    return text == null ? "" : text;
  }

  private static boolean matches(BWidget w, String label)
  {
    String text = w instanceof BLabel ? ((BLabel)w).getText() : w instanceof BAbstractButton ? text((BAbstractButton)w) : null;
    if (text == null) return false;
    text = text.trim();
    if (text.endsWith(":")) text = text.substring(0, text.length() - 1).trim();
    return text.equalsIgnoreCase(label);
  }

  /** Types into a field, or chooses a list item, as a user does; false for other widgets. */
  private static boolean set(BWidget w, String text)
  {
    if (w instanceof BTextField)
    {
      ((BTextField)w).type(text);
      return true;
    }
    if (w instanceof BTextEditor && ((BTextEditor)w).isEditable() && w.isEnabled())
    {
      ((BTextEditor)w).type(text.replace("\\n", "\n"));
      return true;
    }
    if (w instanceof BListDropDown)
    {
      ListModel m = ((BListDropDown)w).getList().getModel();
      for (int i = 0; i < m.getItemCount(); i++)
        if (itemText(m, i).equalsIgnoreCase(text) || m.getItemText(i).equalsIgnoreCase(text)) { ((BListDropDown)w).select(i); return true; }
      return false;
    }
    if (isCheck(w) && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")))
    {
      if (((BToggleButton)w).isSelected() != Boolean.parseBoolean(text)) ((BToggleButton)w).press();
      return true;
    }
    return false;
  }

  /** A toggle button or check box holding its own state, or a toggle command's. */
  private static boolean isCheck(BWidget w)
  {
    return w instanceof BToggleButton && (((BToggleButton)w).getCommand() == null
      || ((BToggleButton)w).getCommand() instanceof javax.baja.ui.ToggleCommand);
  }

  private static void flatten(BWidget w, List<BWidget> all)
  {
    if (w == null || !w.isVisible()) return;
    all.add(w);
    if (bar(w) != null) flatten(bar(w), all);
    BWidget[] kids = w instanceof BSubMenuItem ? ((BSubMenuItem)w).getMenu().getChildren(BWidget.class)
      : w instanceof BEdgePane ? ((BEdgePane)w).getEdges() : w.getChildren(BWidget.class);
    for (BWidget c : kids) flatten(c, all);
  }

  /** A view's tool bar, asked for once as the shell does. */
  private static BToolBar bar(BWidget w)
  {
    return w instanceof BWbView ? TOOL_BARS.computeIfAbsent((BWbView)w, BWbView::getViewToolBar) : null;
  }

  private static <T> T first(BWidget root, Class<T> cls)
  {
    List<BWidget> all = new ArrayList<>();
    flatten(root, all);
    for (BWidget w : all) if (cls.isInstance(w)) return cls.cast(w);
    return null;
  }

  /** The first table or list after the label, or null. */
  private static BWidget after(BWidget root, String label)
  {
    List<BWidget> all = new ArrayList<>();
    flatten(root, all);
    int i = 0;
    while (i < all.size() && !matches(all.get(i), label)) i++;
    while (i < all.size() && !(all.get(i) instanceof BTable || all.get(i) instanceof BList)) i++;
    return i < all.size() ? all.get(i) : null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final java.util.regex.Pattern ROW_ACTION =
    java.util.regex.Pattern.compile("(select|open|popup) (none|\\d+(?:,\\d+)*)(?: in (.+))?");
  private static final int MAX_TEXT_LINES = 15;
  private static final java.util.Map<BWbView, BToolBar> TOOL_BARS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
  private static final long SETTLE_MILLIS = 300;
  private static final long BUSY_GRACE_MILLIS = 50;
  private static Wb instance;

  private BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
  private PrintStream out = System.out;
  private boolean echo = System.console() == null;
  private BDaemonSession session;
  private BWbView active;
}
