/*
 * Uninstalls the selected table rows: their part names are passed to the current scenario's solve,
 * and the result either replaces the model's scenario or, when it leaves dependencies unmet, is
 * rejected with an error dialog listing each broken part and the rows that still rely on it. The
 * shell stays busy throughout and any Throwable goes to CommandUtil.error.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.InstallScenario;
import com.tridium.install.PartSpec;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;

import java.util.Iterator;
import java.util.TreeSet;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

/**
 * UninstallSelected command
 */
class UninstallCommand
  extends AsyncCommand
{
  public UninstallCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, lex, "SoftwareManager.command.uninstallSelected");
    this.tableModel = tableModel;
  }

  public void doInvokeAsync()
  {
    BWbShell shell = BWbShell.getWbShell(getOwner());
    try
    {
      if (shell != null) shell.enterBusy();
      int[] selectedRows = tableModel.getTable().getSelection().getRows();

      // Names are gathered per selected row index; an empty selection still reaches solve as an
      // empty array.
      String[] partNames = new String[selectedRows.length];
      for (int i = 0; i < selectedRows.length; i++)
        partNames[i] = tableModel.getNameAt(selectedRows[i]);

      // The selected names go in the second argument and the local installable registry in the
      // last, with null elsewhere; the model keeps its scenario unless this result has no unmet
      // dependencies.
      InstallScenario scenario = tableModel.getScenario().solve(
        null, partNames, null, null, LocalInstallableRegistry.getInstance());

      if (scenario.getUnmetDependencies().length != 0)
      {
        BDialog.error(this.getOwner(), lex.getText("UninstallCommand.broken.title"), makeBrokenDepsDialog(scenario));
      }
      else
      {
        tableModel.setScenario(scenario);
      }
    }
    catch (Throwable exc)
    {
      CommandUtil.error(this, exc);
    }
    finally
    {
      if (shell != null) shell.exitBusy();
    }
  }

  private BWidget makeBrokenDepsDialog(InstallScenario scenario)
  {
    BIndentPane pane = new BIndentPane();

    // Collect the part specs of the unmet dependencies in the scenario
    TreeSet brokenParts = new TreeSet();

    // The TreeSet drops repeated part specs, so a part named by several unmet dependencies gets
    // one heading, and orders the headings by PartSpec's natural ordering.
    for (int i = 0; i < scenario.getUnmetDependencies().length; i++)
    {
      brokenParts.add(scenario.getUnmetDependencies()[i].getPartSpec());
    }

    LexiconText item = LexiconText.make("platDaemon", "UninstallCommand.broken.itemHeading");

    // For each broken part, list the rows that depend on it
    for (Iterator iterator = brokenParts.iterator(); iterator.hasNext(); )
    {
      PartSpec spec = (PartSpec)iterator.next();
      pane.add(item, new Object[] {spec.getPartName()});
      pane.indent();

      // Dependents are the reverse dependencies of the row that indexOf finds for the spec.
      Array dependents = tableModel.getReverseDependenciesAt(tableModel.indexOf(spec));
      for (int i = 0; i < dependents.size(); i++)
      {
        InstallerTableRow row = (InstallerTableRow)dependents.get(i);
        // Only dependents with install status ordinal 1 to 5 are listed; getComment maps 2 to 5 to
        // install, upgrade, reinstall and downgrade, while ordinal 6, uninstall, is skipped.
        switch (row.getInstallStatus().getOrdinal())
        {
          case 1 :
          case 2 :
          case 3 :
          case 4 :
          case 5 :
          {
            pane.add(row.getPartName());
            break;
          }
          default :
          {
            break;
          }
        }
      }
      pane.unindent();
    }

    // Wrap the pane in a scroller
    BScrollPane scroller = new BScrollPane(new BBorderPane(pane, 5, 5, 5, 5));
    scroller.setViewportBackground(Theme.scrollPane().getControlBackground());
    scroller.setBorderPolicy(BScrollBarPolicy.asNeeded);

    // Fix the size of the scroller
    BConstrainedPane sizePane = new BConstrainedPane(scroller);
    // The fixed 320 by 160 size stops a long list from growing the dialog; scroll bars appear only
    // as needed.
    sizePane.setFixedSize(320, 160);

    // Build the edge pane that will be the dialog body
    return new BEdgePane(null, null, null, null, sizePane);
  }

  // Variables/////////////////////////////////////////////////////////////////
  private static Lexicon lex = Lexicon.make("platDaemon");
  private InstallerTableModel tableModel;
}
