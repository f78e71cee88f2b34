/*
 * Stand-in for Niagara's javax.baja.ui.table.BTable: a widget that shows
 * the rows of a TableModel, with a TableSelection and a TableController.
 * Selecting from code fires nothing; click, doubleClick, popup and
 * sortByColumn are what a user does.
 */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BTable
  extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic tableModified = newTopic(0, null);

  public BTable() { this(new EmptyModel()); }

  public BTable(TableModel model) { this(model, new TableController()); }

  public BTable(TableModel model, TableController controller)
  {
    setModel(model);
    setController(controller);
    setSelection(new TableSelection());
  }

  public void setModel(TableModel model)
  {
    this.model = model;
    model.table = this;
  }

  public TableModel getModel() { return model; }

  public void setController(TableController controller)
  {
    this.controller = controller;
    controller.table = this;
  }

  public TableSelection getSelection() { return selection; }

  public TableCellRenderer getCellRenderer() { return renderer; }

  public void setCellRenderer(TableCellRenderer renderer) { this.renderer = renderer; }

  public void setSelection(TableSelection selection)
  {
    this.selection = selection;
    selection.table = this;
  }

  public boolean isMultipleSelection() { return multipleSelection; }

  public void setMultipleSelection(boolean multipleSelection) { this.multipleSelection = multipleSelection; }

////////////////////////////////////////////////////////////////
// User actions
////////////////////////////////////////////////////////////////

  /** Clicks the cell: selects its row alone, fires selectionModified, then tells the controller (click count 1). */
  public void click(int row, int col) { click(row, col, false); }

  /**
   * Clicks the cell; with the control key held and multiple selection
   * allowed, the row is added to the selection or taken out of it.
   */
  public void click(int row, int col, boolean control)
  {
    if (!isEnabled() || row < 0 || row >= model.getRowCount()) return;
    if (!control || !multipleSelection) selection.select(row, true);
    else if (selection.isSelected(row)) selection.deselect(row);
    else selection.select(row);
    fireSelectionModified();
    controller.pressed(new BMouseEvent(this, 1), row, col);
  }

  /** Clicks below the rows. */
  public void clickBackground()
  {
    if (!isEnabled()) return;
    controller.backgroundPressed(new BMouseEvent(this, 1));
    fireSelectionModified();
  }

  /** Opens the popup below the rows. */
  public void popupBackground()
  {
    if (isEnabled()) controller.backgroundPopup(new BMouseEvent(this, 1));
  }

  /** Double-clicks the cell: a click, then cellPressed with click count 2. */
  public void doubleClick(int row, int col)
  {
    if (!isEnabled() || row < 0 || row >= model.getRowCount()) return;
    click(row, col);
    controller.pressed(new BMouseEvent(this, 2), row, col);
  }

  /** Opens the popup on the cell: selects the row unless it is selected, then calls cellPopup. */
  public void popup(int row, int col)
  {
    if (!isEnabled() || row < 0 || row >= model.getRowCount()) return;
    if (!selection.isSelected(row)) selectRow(row);
    controller.popup(new BMouseEvent(this, 1), row, col);
  }

  private void selectRow(int row)
  {
    selection.select(row, true);
    fireSelectionModified();
  }

  private void fireSelectionModified()
  {
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  /** Called by the model's updateTable(). */
  void modelUpdated()
  {
    selection.prune();
    fire(tableModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  private static class EmptyModel
    extends TableModel
  {
    public int getRowCount() { return 0; }
    public int getColumnCount() { return 0; }
    public String getColumnName(int col) { return ""; }
    public Object getValueAt(int row, int col) { return null; }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

  private TableModel model;
  private TableController controller;
  private TableSelection selection;
  private TableCellRenderer renderer = new TableCellRenderer();
  private boolean multipleSelection = true;
}
