/*
 * Shows a daemon session view that lists the installable distributions found in a chosen directory
 * and lets the user install or reinstall one of them. Loading a session resolves a starting
 * directory and fills the table model. It also links directory changes to
 * handleInstallSourceChanged, while table and selection events are routed through actions. The
 * selection handler swaps the single visible button between the install and reinstall commands,
 * and both commands share one enabled state. Installing runs asynchronously through a wizard
 * model, after which either the table reloads or the shell follows a hyperlink to the daemon.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.BDistributionView;
import com.tridium.platDaemon.ui.widget.BDirectoryChoice;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BCommandDialog;
import com.tridium.platform.ui.util.BIBeamPane;
import com.tridium.platform.ui.util.DialogCommand;
import com.tridium.platform.ui.util.FavoriteDirectory;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.gx.BInsets;
import javax.baja.platform.ICancelHint;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BDistInstaller is a user interface for installing software from BDistributions.
 */
public class BDistInstaller extends BDaemonSessionView
{

  /**
   * These three wrappers dispatch through invoke, so the matching doHandle method runs through the
   * component's action mechanism and is not called directly. The constructor and doLoadSession use
   * the actions as link targets.
   */
  public void handleInstallSourceChanged()
    { this.invoke(handleInstallSourceChanged, null, null); }

  public void handleTableModified()
    { this.invoke(handleTableModified, null, null); }

  public void handleSelectionModified()
    { this.invoke(handleSelectionModified, null, null); }


////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  /**
   * Builds the layout: a one-column grid holds the directory row and a message label, a beam holds
   * the directory shortcut buttons with the install button on its right, and the bordered table
   * sits below. The table and the install button start hidden and both commands start disabled, so
   * nothing can be installed until a session loads and a row is selected.
   */
  public BDistInstaller()
  {
    BGridPane pane = new BGridPane(1);

    pane.setHalign(BHalign.left);
    pane.setRowGap(4);

                  // directory selection
    BButtonPane dirPane = new BButtonPane();   // allow for command buttons in addition to choice
    dirPane.setUniformColumnWidth(false);      //    so choice can grow
    dirPane.setButtonStyle(BButtonStyle.toolBar);
    pane.add("dirPane", dirPane);
    pane.add("dirMessage", messageLabel = new BLabel());

    dirChoice = new BDirectoryChoice(false, 60);
    // The choice's own change-directory command is relabeled from the platDaemon lexicon and then
    // reused as the first shortcut button in cmdPane.
    dirChoice.getChangeDirectoryCommand().setLabel(Lexicon.make("platDaemon").getText("DistInstaller.command.chooseDirectory.label"));
    dirChoice.getChangeDirectoryCommand().setDescription(Lexicon.make("platDaemon").getText("DistInstaller.command.chooseDirectory.description"));
    dirPane.add(dirChoice);

    BIBeamPane beam = new BIBeamPane();

    BGridPane cmdPane = new BGridPane(3);
    beam.setCenter(cmdPane);
    cmdPane.setColumnAlign(BHalign.center);

    cmdPane.add(null, new BButton(dirChoice.getChangeDirectoryCommand()));
    cmdPane.add(null, new BButton(new CleanDistsCommand(this)));
    cmdPane.add(null, new BButton(new BackupsCommand(this)));

    BGridPane butPane = new BGridPane(1);
    // The button field holds this single button, and doHandleSelectionModified later swaps its
    // command between installCommand and reinstallCommand.
    butPane.add(null, button = new BButton(installCommand));
    butPane.setColumnAlign(BHalign.fill);
    butPane.setHalign(BHalign.center);
    beam.setRight(butPane);

    installCommand.setEnabled(false);
    reinstallCommand.setEnabled(false);
    button.setVisible(false);

    BTable innerTable = new BTable(tableModel = new DistInstallerTableModel());

    innerTable.setCellRenderer(new DistInstallerCellRenderer());
    // Single selection matters because InstallDistCommand reads getSelection().getRow() and the
    // selection handler only enables install for exactly one row.
    innerTable.setMultipleSelection(false);
    // The controller opens a detail dialog for a row when any of its cells is double-clicked.
    innerTable.setController(new Controller(this));
    this.linkTo(innerTable, BTable.selectionModified, handleSelectionModified);
    this.linkTo(innerTable, BTable.tableModified, handleTableModified);

    tablePane = new BBorderPane(innerTable, BBorder.inset, BInsets.DEFAULT);
    tablePane.setVisible(false);

    BEdgePane pane2 = new BEdgePane(pane, new BBorderPane(beam,   4, 0, 4, 0), null, null, new BBorderPane(tablePane, 4, 0, 0, 4));

    this.setContent(pane2);

  }



////////////////////////////////////////////////////////////////
// Session loading
////////////////////////////////////////////////////////////////

  /** Initialize the installer and display supported distributions. */
  protected final void doLoadSession(BDaemonSession session, Context context) throws AuthenticationException
  {
    try
    {
      // The local installable registry is initialized with this view before the directory is
      // resolved and before the table model is filled.
      LocalInstallableRegistry.getInstance().init(this);
      BDirectory sourceDir = loadSelectedDirectory(session);
      dirChoice.setDirectory(sourceDir);

      // The lkDirChanged property guards against linking a second time when a session loads again;
      // without it, each directory change would run the source-changed handler more than once.
      if (this.getProperty("lkDirChanged") == null)
      {
        this.linkTo("lkDirChanged", dirChoice, BDirectoryChoice.dirModified, handleInstallSourceChanged);
      }

      tableModel.init(this.getDaemonSession(), sourceDir, this, this);

      // The row count decides what is shown. With 0 rows, only the noDists message with the
      // display path appears. With 3 rows, foundDists receives 3 and the path, and both the table
      // and the button become visible.
      if (tableModel.getRowCount() == 0)
      {
        messageLabel.setText(this.getLexicon().getText("DistInstaller.label.noDists",
                             new Object[] { dirChoice.getDisplayPath() }));
        tablePane.setVisible(false);
        button.setVisible(false);
      }
      else
      {
        messageLabel.setText(this.getLexicon().getText("DistInstaller.label.foundDists",
                               new Object[] { Integer.valueOf(tableModel.getRowCount()),
                                              dirChoice.getDisplayPath() }));
        tablePane.setVisible(true);
        button.setVisible(true);
      }
    }
    catch (ICancelHint.CanceledException e)
    {
      // A canceled load hides the table and button, shows the canceled message and calls
      // resetCanceled. The exception is swallowed, so the view stays open showing that message.
      tablePane.setVisible(false);
      button.setVisible(false);
      messageLabel.setText(this.getLexicon().getText("DistInstaller.label.canceled"));
      this.resetCanceled();
    }
    catch (AuthenticationException authError)
    {
      // Authentication and runtime failures propagate unchanged, and any other checked exception
      // is wrapped in a BajaRuntimeException.
      throw authError;
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Read the last selected directory from the FavoriteDirectory registry, or fall back to a default directory. */
  protected BDirectory loadSelectedDirectory(BDaemonSession session) throws Exception
  {
    // Looks up a saved path keyed by this type's name and "distDir". On a miss it tries !backups,
    // then !cleanDist, and finally creates !sw with makeDir.
    BDirectory silverSrc = FavoriteDirectory.loadByPath(this.getType().toString(), "distDir", null);
    if (silverSrc == null)
    {
      silverSrc = (BDirectory) BFileSystem.INSTANCE.findFile(new FilePath("!backups"));
      if (silverSrc == null)
        silverSrc = (BDirectory) BFileSystem.INSTANCE.findFile(new FilePath("!cleanDist"));

      if (silverSrc == null)
        silverSrc = BFileSystem.INSTANCE.makeDir(new FilePath("!sw"));
    }
    // defaultDir records whichever directory was picked here, including a saved favorite, and
    // saveSelectedDirectory compares the current choice against it.
    defaultDir = silverSrc;
    return silverSrc;
  }

  /** Record the currently selected directory in the FavoriteDirectory registry. */
  protected void saveSelectedDirectory()
  {
    // Saves only when the path body of the current choice differs from defaultDir. For example, if
    // defaultDir is !sw and the user stays on !sw, nothing is written; switching to another
    // directory stores it under distDir.
    if (dirChoice.getDirectory() != null  && defaultDir != null &&
        !(dirChoice.getDirectory().getFilePath().getBody().equals(defaultDir.getFilePath().getBody())) )
    {
      FavoriteDirectory.savePath(this.getType().toString(), "distDir", dirChoice.getDirectory());
    }
  }

  /**
   * Runs when the directory choice changes. It hides the table and button and clears the message
   * first, so nothing stale shows while the model rescans. It then repeats the row-count display
   * logic of doLoadSession and saves the choice.
   */
  public void doHandleInstallSourceChanged() throws Exception
  {
    tablePane.setVisible(false);
    button.setVisible(false);
    messageLabel.setText("");

    tableModel.setSourceDirectory(dirChoice.getDirectory());

    if (tableModel.getRowCount() == 0)
    {
      messageLabel.setText(this.getLexicon().getText("DistInstaller.label.noDists",
                           new Object[] { dirChoice.getDisplayPath() } ));
    }
    else
    {
      messageLabel.setText(this.getLexicon().getText("DistInstaller.label.foundDists",
                             new Object[] { Integer.valueOf(tableModel.getRowCount()),
                                            dirChoice.getDisplayPath() }));

      tablePane.setVisible(true);
      button.setVisible(true);
    }

    saveSelectedDirectory();
  }

  public void doHandleTableModified()
  {
    // Any change to the table reruns the selection handler, so the button's command and enabled
    // state match the new rows.
    handleSelectionModified();
  }

  public void doHandleSelectionModified()
  {
    // trapSelectionModified is package-visible, so other code in this package can turn off these
    // button updates while it changes the table.
    if (!trapSelectionModified)
    {
      return;
    }

    int[] selectedRows = tableModel.getTable().getSelection().getRows();
    boolean hasSelection = false;

    // With 0 selected rows, installCommand is restored and both commands stay disabled. With 1
    // row, the result depends on canInstall and the row's status: an INSTALLED row shows
    // reinstallCommand enabled, and any other installable row shows installCommand enabled.
    if (selectedRows.length == 0)
    {
      hasSelection = false;
      button.setCommand(installCommand, true, true);
    }
    else if (selectedRows.length == 1)
    {
      if (tableModel.canInstall(selectedRows[0]))
      {
        hasSelection = true;
        if (tableModel.getStatus(selectedRows[0]) == DistInstallerTableModel.INSTALLED)
        {
          button.setCommand(reinstallCommand, true, true);
        }
        else
        {
          // Anything else, leave or restore the command to the original
          // installCommand.
          button.setCommand(installCommand, true, true);
        }
      }
      else
      {
        hasSelection = false;
        button.setCommand(installCommand, true, true);
      }
    }

    // Both commands share one enabled state, so whichever command the button shows matches.
    // InstallDialogCommand also copies installCommand's state when it is built.
    installCommand.setEnabled(hasSelection);
    reinstallCommand.setEnabled(hasSelection);
  }

////////////////////////////////////////////////////////////////
// Installer Commands
////////////////////////////////////////////////////////////////

  private static class BackupsCommand extends Command
  {
    public BackupsCommand(BDistInstaller owner)
    {
      super(owner, owner.getType().getModule(), "DistInstaller.command.backups");
      this.installer = owner;
      // The command is disabled at construction if !backups does not exist at that moment, and
      // this check is not repeated later.
      if (BFileSystem.INSTANCE.findFile(new FilePath("!backups")) == null)
        this.setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      // Once the lkDirChanged link exists, setting the choice's directory fires dirModified, which
      // reloads the table through handleInstallSourceChanged.
      installer.dirChoice.setDirectory((BDirectory) BFileSystem.INSTANCE.findFile(new FilePath("!backups")));
      return null;
    }

    private final BDistInstaller installer;
  }

  private static class CleanDistsCommand extends Command
  {
    public CleanDistsCommand(BDistInstaller owner)
    {
      super(owner, owner.getType().getModule(), "DistInstaller.command.cleanDists");
      this.installer = owner;
      // Like BackupsCommand, but for !cleanDist, and the existence check likewise happens only at
      // construction.
      if (BFileSystem.INSTANCE.findFile(new FilePath("!cleanDist")) == null)
        this.setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      installer.dirChoice.setDirectory((BDirectory) BFileSystem.INSTANCE.findFile(new FilePath("!cleanDist")));
      return null;
    }

    private final BDistInstaller installer;
  }

  private static class InstallDialogCommand extends DialogCommand
  {
    protected InstallDialogCommand(BDistInstaller installer)
    {
      // Result code 1 is the value Controller checks after the dialog closes to decide whether to
      // run installCommand.
      super(installer, 1, installer.getType().getModule(), "DistInstaller.command.install");
      this.installer = installer;
      this.setEnabled(installer.installCommand.isEnabled());
    }

    private final BDistInstaller installer;
  }


  private static class InstallDistCommand extends AsyncCommand
  {
    protected InstallDistCommand(BDistInstaller owner, String lexicon)
    {
      super(owner, owner.getType().getModule(), lexicon);
      this.installer = owner;
    }

    /**
     * Builds the install wizard for the selected distribution while the shell shows busy. If the
     * wizard has no steps it finishes directly; otherwise it is opened. Unless canceled, a shell
     * present with bit 0x40000 set in the processing flags causes a hyperlink to the daemon's ord.
     * Otherwise the table reloads, but only if the daemon is still connected.
     */
    public void doInvokeAsync()
    {
      BWbShell shell = installer.getWbShell();
      BDaemonSession daemon = installer.getDaemonSession();
      try
      {
        if (shell != null)
        {
          shell.enterBusy();
        }

        DistInstallWizardModel wizard;
        // Uses the current table selection; the command is enabled only when exactly one
        // installable row is selected.
        BDistribution dist = installer.tableModel.getDistribution(installer.tableModel.getTable().getSelection().getRow());
        wizard = new DistInstallWizardModel(this.getOwner(), dist, daemon);

        if (shell != null)
        {
          shell.exitBusy();
        }

        if (wizard.hasNoSteps())
          wizard.finish();
        else
          BWizard.open(this.getOwner(), wizard);
        if (!wizard.isCanceled())
        {
          if (shell != null && (wizard.getProcessingFlags() & 0x40000L) > 0)
          {
            shell.hyperlink(daemon.getAbsoluteOrd());
          }
          else
          {
            if (daemon.isConnected())
            {
              installer.tableModel.reload();
            }
          }
        }
      }
      catch (RuntimeException re) { throw re; }
      catch (Exception e) { throw new BajaRuntimeException(e); }
      finally
      {
        if (shell != null)
        {
          shell.exitBusy();
        }
      }
    }

    private final BDistInstaller installer;
  }


////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  private static class Controller extends TableController
  {
    private Controller(BDistInstaller owner)
    {
      this.installer = owner;
    }

    /**
     * Double-clicking any cell opens a 500 by 600 dialog titled with the row's installable file
     * name. It shows the distribution and its unmeetable dependencies and offers Install and
     * Cancel.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BDistributionView view = new BDistributionView(installer.tableModel.getUnmeetableDependencies(row));
      BConstrainedPane dialogPane = new BConstrainedPane(new BBorderPane(view, 4, 4, 4, 4));
      dialogPane.setFixedSize(500, 600);

      view.loadValue(installer.tableModel.getDistribution(row));

      int status = BCommandDialog.open(installer, installer.tableModel.getDistribution(row).getInstallableFileName(),
                                        dialogPane, new DialogCommand[]
                                        {
                                          new InstallDialogCommand(installer),
                                          DialogCommand.makeCancel(installer)
                                        });

      if (status == 1) // The only status is installCommand(1).
      {
        installer.installCommand.invoke();
      }
    }

    private final BDistInstaller installer;
  }


  /**
   * Null until loadSelectedDirectory runs, and while it is null saveSelectedDirectory writes
   * nothing.
   */
  private BDirectory defaultDir = null;
  private BLabel messageLabel;
  private BDirectoryChoice dirChoice;
  private BButton button;
  /**
   * The table model is the single source of rows, distributions and status for the handlers, the
   * commands and the controller.
   */
  DistInstallerTableModel tableModel;
  BWidget tablePane;
  boolean trapSelectionModified = true;

  /**
   * The two instances of the same command class differ only by lexicon key, and both install the
   * currently selected distribution.
   */
  private Command installCommand = new InstallDistCommand(this, "DistInstaller.command.install");
  private Command reinstallCommand = new InstallDistCommand(this, "DistInstaller.command.reinstall");

////////////////////////////////////////////////////////////////
// Type and actions
////////////////////////////////////////////////////////////////

  public static final Action handleInstallSourceChanged = newAction(0, null);
  public static final Action handleTableModified = newAction(0, null);
  public static final Action handleSelectionModified = newAction(0, null);
  public static final Type TYPE = Sys.loadType(BDistInstaller.class);

}
