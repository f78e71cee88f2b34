/*
 * Resets the table model's install scenario on the asynchronous command path, keeping the
 * workbench shell busy and reporting any Throwable through CommandUtil.error.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Resets the install scenario of the table model.
 */
public class ResetCommand
  extends AsyncCommand
{

  /**
   * Constructor.
   */
  public ResetCommand(BWidget owner, InstallerTableModel tableModel)
  {
    super(owner, Lexicon.make("platDaemon"), "SoftwareManager.command.reset");
    this.tableModel = tableModel;
  }

  public void doInvokeAsync()
  {
    BWbShell shell = BWbShell.getWbShell(getOwner());
    try
    {
      // The shell is null when the owner has none, so both busy calls are guarded; exitBusy sits
      // in finally so a failed reset still releases it.
      if (shell != null) shell.enterBusy();
      tableModel.resetScenario();
    }
    catch (Throwable exc)
    {
      CommandUtil.error(this, exc);
    }
    finally
    {
      if (shell !=null) shell.exitBusy();
    }
  }

  private InstallerTableModel tableModel;

}
