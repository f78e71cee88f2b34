package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.gx.BImage;
import javax.baja.ui.table.TableCellRenderer;

/**
 * InstallerCellRenderer shows the Software Manager's rows: the part's icon
 * (the installed part's, else the installable's) before its name.
 */
public class InstallerCellRenderer
  extends TableCellRenderer
{
  public BImage getCellIcon(Cell cell)
  {
    if (cell.column != 0) return null;
    return ((InstallerTableModel)cell.table.getModel()).getRow(cell.row).getPartIcon();
  }
}
