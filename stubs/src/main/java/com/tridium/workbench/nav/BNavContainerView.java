/*
 * Stand-in for Niagara's com.tridium.workbench.nav.BNavContainerView: a view
 * of a nav node's children as a table, one row each with its name;
 * double-clicking a row hyperlinks to that child. Subclasses choose the rows
 * in makeNavTable.
 */
package com.tridium.workbench.nav;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BWbView;

public abstract class BNavContainerView
  extends BWbView
{
  protected void doLoadValue(BObject obj, Context cx) throws Exception
  {
    setContent(makeNavTable((BINavNode)obj));
  }

  /** The table of the node's children; it sets rows. */
  protected abstract BTable makeNavTable(BINavNode node);

  /** A child shown in the table. */
  public static class Row
  {
    public Row(BINavNode node) { this.node = node; }

    private final BINavNode node;
  }

  protected static class Model
    extends TableModel
  {
    public Model(BNavContainerView view) { this.view = view; }

    public int getRowCount() { return view.rows.length; }

    public int getColumnCount() { return 1; }

    public String getColumnName(int col) { return "Name"; }

    public Object getValueAt(int row, int col) { return view.rows[row].node.getNavDisplayName(null); }

    private final BNavContainerView view;
  }

  protected static class Controller
    extends TableController
  {
    public Controller(BNavContainerView view) { this.view = view; }

    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      view.getWbShell().hyperlink(view.rows[row].node.getNavOrd());
    }

    private final BNavContainerView view;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainerView.class);

  protected Row[] rows = new Row[0];
}
