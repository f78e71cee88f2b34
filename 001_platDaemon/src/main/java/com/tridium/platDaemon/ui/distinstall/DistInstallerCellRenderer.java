/*
 * Renders the status column of DistInstallerTableModel as lexicon text keyed by the status number,
 * and appends the unmet dependencies for UNMET_DEPENDENCIES.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.UnmeetableDependency;

import javax.baja.ui.table.TableCellRenderer;

/**
 * DistInstallerCellRenderer shows a row's status as text; a row whose
 * dependencies are not met names them.
 */
public class DistInstallerCellRenderer
  extends TableCellRenderer
{
  public String getCellText(Cell cell)
  {
    // File, version and description cells are not Integers and keep the default text.
    if (!(cell.value instanceof Integer)) return super.getCellText(cell);
    int status = ((Integer)cell.value).intValue();
    String text = DistInstallerTableModel.lex.getText("DistInstaller.status." + status);
    if (status != DistInstallerTableModel.UNMET_DEPENDENCIES) return text;
    UnmeetableDependency[] unmet = ((DistInstallerTableModel)cell.table.getModel()).getUnmeetableDependencies(cell.row);
    StringBuilder s = new StringBuilder(text);
    for (int i = 0; i < unmet.length; i++)
      s.append(i == 0 ? ": " : ", ").append(unmet[i].getDependency());
    return s.toString();
  }
}
