/*
 * Shows a daemon session's installed and installable software parts in a filterable table, lets
 * the user queue install, upgrade, reinstall, downgrade and uninstall actions, and then commit or
 * reset them. The constructor builds a header with free-space figures, the table with its model,
 * renderer and controller, and one instance of each action command, all added to one AsyncGroup.
 * doLoadSession then fills the model and reads the current free space. Table events reach
 * doHandleTableModified and doHandleSelectionModified through linked actions. The first recomputes
 * commit and out-of-date availability and the projected space, then hands off to the second, which
 * chooses the command and enabled state of the left and right buttons. The import commands
 * register local files or directories with LocalInstallableRegistry and reload the model; the
 * filter and the last import directory persist in options.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDependency;
import com.tridium.install.BPartInstallStatus;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.AsyncGroup;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.net.ConnectException;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipSpace;
import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Insets;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.util.LexiconText;

/**
 * UI for the Software Manager system. This handles all the different Commands and Panels.
 *
 */
public class BSoftwareManager
        extends BDaemonSessionView
{
    /**
     * Invokes the handleTableModified action on this component. By the Baja action convention it
     * runs doHandleTableModified, which is how the table's tableModified event, linked in the
     * constructor, reaches the handler.
     */
    public void handleTableModified()
    {
        invoke(handleTableModified, null, null);
    }

    /**
     * Invokes the handleSelectionModified action, which runs doHandleSelectionModified. It is
     * fired by table selection events and is also called directly at the end of
     * doHandleTableModified.
     */
    public void handleSelectionModified()
    {
        invoke(handleSelectionModified, null, null);
    }

    /**
     * Returns the Type loaded for this class. That Type also keys the options read and written by
     * loadFilter and saveFilter, and supplies the lexicon module for every command.
     */
    public Type getType()
    {
        return TYPE;
    }

    ///////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////

    public BSoftwareManager()
    {
        final BGridPane filterPane;
        {
            // Seven columns. The first seven cells added below form a spacer row, and the
            // edit-filter button plus three label/value pairs fill the second row.
            filterPane = new BGridPane(7);
            // Set up the space and destination status
            BLabel spaceWidthLabel = new BLabel(DaemonFileUtil.kbFormat.format(88888888L));
            spaceWidthLabel.computePreferredSize();
            BLabel deltaWidthLabel = new BLabel(DaemonFileUtil.kbFormat.format(88888L));
            deltaWidthLabel.computePreferredSize();

            // Spacer row: the BBox cells fix minimum widths for the third, fifth and seventh
            // columns at the sample width plus 5, so the value labels below them do not change
            // width as the numbers change.
            filterPane.add(null, new BNullWidget());
            filterPane.add(null, new BNullWidget());
            filterPane.add(null, new BBox((int) spaceWidthLabel.getPreferredWidth() + 5, 0.0D));
            filterPane.add(null, new BNullWidget());
            filterPane.add(null, new BBox((int) deltaWidthLabel.getPreferredWidth() + 5, 0.0D));
            filterPane.add(null, new BNullWidget());
            filterPane.add(null, new BBox((int) spaceWidthLabel.getPreferredWidth() + 5, 0.0D));
            filterPane.setHalign(BHalign.left);

            // Toolbar-styled button that opens the filter prompt through EditFilterCommand; it
            // takes the first cell of the second row.
            BAbstractButton button = new BButton(new EditFilterCommand(this), false, true);
            button.setButtonStyle(BButtonStyle.toolBar);
            filterPane.add("editFilter", button);

            // Each pair assigns its value label to a field inline; doLoadSession sets the initial
            // text and doHandleTableModified updates the delta and after-space labels.
            LabelUtil.addLabelWidgetPair(
                    filterPane, LexiconText.make(TYPE, "SoftwareManager.currentSpaceLabel"),
                    currentSpaceLabel = new BLabel());

            LabelUtil.addLabelWidgetPair(
                    filterPane, LexiconText.make(TYPE, "SoftwareManager.spaceDeltaLabel"),
                    spaceDeltaLabel = new BLabel());

            LabelUtil.addLabelWidgetPair(
                    filterPane, LexiconText.make(TYPE, "SoftwareManager.afterSpaceLabel"),
                    afterSpaceLabel = new BLabel());
        }
        BGridPane topPane = new BGridPane(1);
        topPane.setHalign(BHalign.left);
        // The filter grid is wrapped in a border pane and placed in a one-column, left-aligned
        // pane that becomes the top of the view.
        topPane.add(null, new BBorderPane(filterPane, 0.0D, 0.0D, 4.0D, 0.0D));

        // Set up the table controls
        table = new BTable(tableModel = new InstallerTableModel());

        // set the filter
        tableModel.setFilter(loadFilter());
        // The filter was applied just above from loadFilter, which never returns null because
        // every failure path builds a default filter.
        table.setCellRenderer(new InstallerCellRenderer());
        // The controller adds double-click details and a context menu; see ModuleTableController.
        table.setController(new ModuleTableController(this));

        // Every command created below is added to this one group, which also includes commit,
        // reset and the out-of-date upgrade.
        AsyncGroup group = new AsyncGroup();

        cancelInstallCommand = new CancelInstallCommand(this, tableModel);
        group.add(cancelInstallCommand);
        cancelUninstallCommand = new CancelUninstallCommand(this, tableModel);
        group.add(cancelUninstallCommand);
        cancelUpgradeCommand = new CancelUpgradeCommand(this, tableModel);
        group.add(cancelUpgradeCommand);
        cancelReinstallCommand = new CancelReinstallCommand(this, tableModel);
        group.add(cancelReinstallCommand);
        cancelDowngradeCommand = new CancelDowngradeCommand(this, tableModel);
        group.add(cancelDowngradeCommand);

        commitCommand = new CommitCommand(this);
        group.add(commitCommand);
        installCommand = new InstallCommand(this, tableModel);
        group.add(installCommand);
        resetCommand = new ResetCommand(this, tableModel);
        group.add(resetCommand);
        uninstallCommand = new UninstallCommand(this, tableModel);
        group.add(uninstallCommand);
        upgradeCommand = new UpgradeCommand(this, tableModel);
        group.add(upgradeCommand);
        reinstallCommand = new ReinstallCommand(this, tableModel);
        group.add(reinstallCommand);
        downgradeCommand = new DowngradeCommand(this, tableModel);
        group.add(downgradeCommand);
        upgradeOODCommand = new UpgradeOutOfDateCommand(this, tableModel);
        group.add(upgradeOODCommand);

        // These five start disabled. The left and right button commands get their real states the
        // first time setLeftButtonCommand and setRightButtonCommand run from a selection or table
        // event.
        resetCommand.setEnabled(false);
        installCommand.setEnabled(false);
        uninstallCommand.setEnabled(false);
        commitCommand.setEnabled(false);
        upgradeOODCommand.setEnabled(false);

        // All the commands the left button may carry; setLeftButtonCommand disables each entry
        // other than the one it installs.
        leftButtonCommands = new Command[] {
            installCommand,
            reinstallCommand,
            upgradeCommand,
            downgradeCommand,
            cancelInstallCommand,
            cancelUpgradeCommand,
            cancelReinstallCommand,
            cancelDowngradeCommand
        };

        // The two commands the right button may carry, handled the same way by
        // setRightButtonCommand.
        rightButtonCommands = new Command[] {
            uninstallCommand,
            cancelUninstallCommand
        };

        // Wires table events to this view's actions, so every selection or model change
        // re-evaluates the buttons.
        linkTo(table, BTable.selectionModified, handleSelectionModified);
        linkTo(table, BTable.tableModified, handleTableModified);

        // Layout components

        Insets buttonInsets = new Insets(4.0D, 3.0D, 4.0D, 3.0D);

        // Reused for the out-of-date and import buttons; the left, right, reset and commit buttons
        // are kept in fields instead.
        BAbstractButton button;
        {
            BFlowPane buttonPane = new BFlowPane(BHalign.center);
            buttonPane.add("upgradeOOD", button = new BButton(upgradeOODCommand, true, false));
            button.setPadding(BInsets.make(buttonInsets));

            buttonPane.add("spacer1", new BBox(3.0D, 0.0D));

            // The import button's drop-down menu comes from ImportMenuController, which offers
            // file import and directory import.
            button = new BButton(new ImportSoftwareCommand(this), true, false);
            button.setPadding(BInsets.make(buttonInsets));
            button.setMenuController(new ImportMenuController());
            buttonPane.add("import", button);

            buttonPane.add("spacer2", new BBox(3.0D, 0.0D));

            // The left and right buttons start with install and uninstall; later selection
            // handling swaps their commands in place rather than adding buttons.
            buttonPane.add("leftButton", leftButton = new BButton(installCommand, true, false));
            leftButton.setPadding(BInsets.make(buttonInsets));

            buttonPane.add("rightButton", rightButton = new BButton(uninstallCommand, true, false));
            rightButton.setPadding(BInsets.make(buttonInsets));

            buttonPane.add("resetButton", resetButton = new BButton(resetCommand, true, false));
            resetButton.setPadding(BInsets.make(buttonInsets));

            buttonPane.add("commitButton", commitButton = new BButton(commitCommand, true, false));
            commitButton.setPadding(BInsets.make(buttonInsets));

            // Edge layout: the header on top, the button row at the bottom, no left or right
            // widget, and the table in an inset border filling the center.
            setContent(new BEdgePane(new BBorderPane(topPane, 0.0D, 0.0D, 0.0D, 4.0D),
                                     new BBorderPane(buttonPane, 4.0D, 0.0D, 4.0D, 0.0D), null,
                                     null, new BBorderPane(
                            new BBorderPane(table, BBorder.inset, BInsets.DEFAULT), 0.0D, 4.0D,
                            0.0D, 0.0D)));
        }
    }

    /**
     * Initialises the local installable registry with this view, then loads the table model from
     * the session, then reads the free space of the session's !modules path. The delta label
     * starts at 0 and the after-space label equals the current space until a pending change
     * exists.
     */
    protected final void doLoadSession(BDaemonSession session, Context context)
            throws AuthenticationException
    {
        try
        {
            LocalInstallableRegistry.getInstance().init(this);
            tableModel.init(session, this);

            FilePath modPath = new FilePath("!modules");
            // Kept in a field because doHandleTableModified subtracts the commit size delta,
            // divided by 1024, from this value each time the table changes.
            currentFreeSpace = DaemonFileUtil.getFilesystemAttributes(session, modPath)
                  .getFreeSpace();
            currentSpaceLabel.setText(DaemonFileUtil.kbFormat.format(currentFreeSpace));
            spaceDeltaLabel.setText(DaemonFileUtil.kbFormat.format(0L));
            afterSpaceLabel.setText(DaemonFileUtil.kbFormat.format(currentFreeSpace));
        }
        catch (AuthenticationException e)
        {
            // Caught first so the later clauses neither swallow nor wrap it; the caller receives
            // the login failure unchanged.
            throw e;
        }
        catch (ConnectException ce)
        {
            // a lost connection is ignored here
        }
        catch (RuntimeException rte)
        {
            // Runtime exceptions pass through unchanged, which keeps them out of the wrapping
            // clause below.
            throw rte;
        }
        catch (Exception e)
        {
            // Any other checked exception is wrapped so it can leave a method that only declares
            // AuthenticationException.
            throw new BajaRuntimeException(e);
        }
    }

    /**
     * Loads the filter from the saved value in the workbench's
     * options file.  If no filter is in the options, a default
     * filter is created and returned.
     */
    protected BSoftwareManagerFilter loadFilter()
    {
        BSoftwareManagerFilter filter;
        try
        {
            // Options are keyed by this type's string form. The stored value is cast directly, so
            // a value of another type throws ClassCastException and ends in the catch, which
            // returns a default filter.
            BOptions options = BOptions.load(this.getType().toString(), BOptions.TYPE);
            filter = (BSoftwareManagerFilter) options.get("filter");

            if (filter == null)
            {
                filter = new BSoftwareManagerFilter();
            }
        }
        catch (Exception e)
        {
            // The failure is only printed; the view still opens, using a default filter.
            e.printStackTrace();
            filter = new BSoftwareManagerFilter();
        }
        return filter;
    }

    /**
     * Saves the filter to Workbench Options.
     */
    protected void saveFilter(BSoftwareManagerFilter filter)
    {
        try
        {
            // Same key as loadFilter. add creates the slot on first save and set replaces it
            // afterwards; the null check picks whichever applies.
            BOptions options = BOptions.load(this.getType().toString(), BOptions.TYPE);
            if (options.get("filter") == null)
            {
                // A copy is stored, not the instance passed in, which stays with the table model.
                options.add("filter", filter.newCopy());
            }
            else
            {
                options.set("filter", filter.newCopy());
            }
            options.save();
        }
        catch (Exception e)
        {
            // A save failure is only printed; the filter already applied to the table stays in
            // effect for this view.
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // BEvent Handlers
    ///////////////////////////////////////////////////////////////////////

    public void doHandleTableModified()
    {
        // Both flags stay false when the session uses the local Niagara environment. Otherwise any
        // row whose install status is neither noChange nor notFound enables commit, and any row
        // with status code 3 or 4 enables the out-of-date upgrade.
        boolean commitEnabled = false;
        boolean upgradeOODEnabled = false;

        if (!getDaemonSession().usesLocalNiagaraEnvironment())
        {

            for (int r = 0; r < tableModel.getRowCount(); r++)
            {
                if ((tableModel.getInstallStatusAt(r) != BPartInstallStatus.noChange)
                    && (tableModel.getInstallStatusAt(r) != BPartInstallStatus.notFound))
                {
                    commitEnabled = true;
                }

                int status = tableModel.getStatusAt(r);
                if ((status == 3) || (status == 4))
                {
                    upgradeOODEnabled = true;
                }

                // Scanning stops once both flags are true, since later rows cannot change either
                // result.
                if (commitEnabled && upgradeOODEnabled)
                {
                    break;
                }
            }

        }
        commitCommand.setEnabled(commitEnabled);
        upgradeOODCommand.setEnabled(upgradeOODEnabled);

        // Worked example: a size delta of 2,048,000 gives 2000; with currentFreeSpace 50,000 the
        // after-space label reads 48,000. Integer division truncates toward zero, so a shrink of
        // -1,500 gives -1 and raises the after-space to 50,001.
        long spaceDelta = (int) (tableModel.getSizeDeltaOnCommit() / 1024L);
        spaceDeltaLabel.setText(DaemonFileUtil.kbFormat.format(spaceDelta));
        long afterSpace = currentFreeSpace - spaceDelta;
        afterSpaceLabel.setText(DaemonFileUtil.kbFormat.format(afterSpace));

        // Status changes alter which command applies to the selected rows, so the buttons are
        // re-evaluated after every table change.
        handleSelectionModified();
    }

    /**
     * Chooses the command and enabled state of the left and right buttons from the selected rows.
     * It handles three cases: no selection, a selection with mixed pending statuses, and a
     * selection that all shares one install status. Rows with no pending action get an action
     * command, and rows with a pending action get the matching cancel command.
     */
    public void doHandleSelectionModified()
    {
        // While trapSelectionModified is false, this handler does nothing and every button keeps
        // its current command and state.
        if (!trapSelectionModified)
        {
            return;
        }
        // Reset is enabled on every pass past the flag, whatever the selection.
        resetCommand.setEnabled(true);

        int[] rows = table.getSelection().getRows();
        // With nothing selected, both buttons show their default commands, disabled.
        if (rows.length == 0)
        {
            setLeftButtonCommand(installCommand, false);
            setRightButtonCommand(uninstallCommand, false);
            return;
        }
        else if (rows.length > 1)
        {
            // Every selected row must share the first row's install status. For example, one
            // noChange row plus one row with a queued action disables both buttons.
            BPartInstallStatus status = tableModel.getInstallStatusAt(rows[0]);
            for (int i = 1; i < rows.length; i++)
            {
                if (tableModel.getInstallStatusAt(rows[i]) != status)
                {
                    setLeftButtonCommand(installCommand, false);
                    setRightButtonCommand(uninstallCommand, false);
                    return;
                }
            }
        }
        // The rows have no pending action. Each row maps to a candidate command. Install always
        // overwrites lastCommand, while reinstall, upgrade and downgrade only fill it when it is
        // still empty. So if any row maps to install, the left button shows install; otherwise it
        // shows the first row's command.
        if ((tableModel.getInstallStatusAt(rows[0]) == BPartInstallStatus.noChange)
            || (tableModel.getInstallStatusAt(rows[0]) == BPartInstallStatus.notFound))
        {
            boolean uninstallEnabled = true;
            boolean leftEnabled = true;
            Command lastCommand = null;
            boolean foundModules = false;

            for (int i = 0; i < rows.length; i++)
            {
                int status = tableModel.getStatusAt(rows[i]);
                Command newCommand;
                // A row without an installable version can only map to install, and that disables
                // the left button.
                if (tableModel.getInstallableVersionAt(rows[i]) == null)
                {
                    leftEnabled = false;
                    newCommand = installCommand;
                    lastCommand = newCommand;
                }
                else
                {
                    // Status codes are grouped by the value from getStatusAt. For example, rows
                    // with codes 3 then 0 end with install, because code 0 overwrites the earlier
                    // upgrade, while codes 0 then 3 also end with install. Any code not listed
                    // maps to downgrade.
                    switch (status)
                    {
                        case 2:
                        case 4:
                        case 5:
                        case 8:
                            newCommand = reinstallCommand;
                            if (lastCommand == null)
                            {
                                lastCommand = newCommand;
                            }
                            break;
                        case 12:
                        case 3:
                            newCommand = upgradeCommand;
                            if (lastCommand == null)
                            {
                                lastCommand = newCommand;
                            }
                            break;
                        // Codes 7 and 9 map to install but force the left button disabled.
                        case 7:
                        case 9:
                            newCommand = installCommand;
                            lastCommand = newCommand;
                            leftEnabled = false;
                            break;
                        case 13:
                        case 0:
                        case 6:
                            newCommand = installCommand;
                            lastCommand = newCommand;
                            break;
                        default :
                            newCommand = downgradeCommand;
                            if (lastCommand == null)
                            {
                                lastCommand = newCommand;
                            }
                            break;
                    }
                }

                // In the local Niagara environment, both buttons are disabled for any selection.
                if (getDaemonSession().usesLocalNiagaraEnvironment())
                {
                    uninstallEnabled = false;
                    leftEnabled = false;
                }
                else if ((status == 0)
                    || (status == 6))
                {
                    uninstallEnabled = false;
                }
                else if (uninstallEnabled)
                {
                    foundModules = true;
                    if (tableModel.isModule(rows[i]))
                    {
                        BModulePart installed = (BModulePart) tableModel.getCurrentPartAt(rows[i]);
                        if ((installed == null)
                            || (installed.getPartName().equals("wbapplet"))
                            || (installed.getPartName().equals("build")))
                        {
                            uninstallEnabled = false;
                        }
                    }
                    else
                    {
                        uninstallEnabled = false;
                    }
                }
            }
            if (lastCommand == null)
            {
                setLeftButtonCommand(installCommand, false);
            }
            else
            {
                setLeftButtonCommand(lastCommand, leftEnabled);
            }
            // The right button is enabled only if uninstall was never ruled out and at least one
            // row reached the module checks.
            setRightButtonCommand(uninstallCommand, uninstallEnabled && foundModules);
            return;
        }
        else
        {

            // For a shared pending action, the install status ordinal selects the matching cancel
            // command. Ordinals 2 to 5 put a cancel on the left with uninstall disabled. Ordinal 6
            // puts cancel-uninstall on the right with install disabled.
            switch (tableModel.getInstallStatusAt(rows[0]).getOrdinal())
            {
                case 2:
                    setLeftButtonCommand(cancelInstallCommand, true);
                    setRightButtonCommand(uninstallCommand, false);
                    return;
                case 3:
                    setLeftButtonCommand(cancelUpgradeCommand, true);
                    setRightButtonCommand(uninstallCommand, false);
                    return;
                case 4:
                    setLeftButtonCommand(cancelReinstallCommand, true);
                    setRightButtonCommand(uninstallCommand, false);
                    return;
                case 5:
                    setLeftButtonCommand(cancelDowngradeCommand, true);
                    setRightButtonCommand(uninstallCommand, false);
                    return;
                case 6:
                    setLeftButtonCommand(installCommand, false);
                    setRightButtonCommand(cancelUninstallCommand, true);
                    return;
                // Ordinal 7 and any unlisted ordinal only log a warning and leave both buttons as
                // they were.
                case 7:
                default :
                    log.warning("unrecognized action "
                                + tableModel.getInstallStatusAt(rows[0]));
            }
        }
    }

    /**
     * Resolves the local !sw path to its canonical form on first use and caches it in a static
     * field, so every instance shares it afterwards. The import commands compare canonical source
     * paths against it with startsWith and refuse any match.
     */
    private String getSwPath()
    {
        if (swPath == null)
        {
            try
            {
                swPath = BFileSystem.INSTANCE.pathToLocalFile(new FilePath("!sw"))
                      .getCanonicalPath();
            }
            catch (RuntimeException rte)
            {
                throw rte;
            }
            catch (Exception e)
            {
                throw new BajaRuntimeException(e);
            }
        }
        return swPath;
    }

    /**
     * Disables every left-side command except the chosen one, which gets the requested state. The
     * button's command is replaced only when it changes, and the button and view are then relaid
     * out so the row is measured again for the new label.
     */
    private void setLeftButtonCommand(Command command, boolean enabled)
    {
        for (int i = 0; i < leftButtonCommands.length; i++)
        {

            leftButtonCommands[i].setEnabled(leftButtonCommands[i] == command ? enabled : false);
        }

        if (command != leftButton.getCommand())
        {
            leftButton.setCommand(command, true, false);
            leftButton.relayout();
            relayout();
        }
    }

    /**
     * Same scheme as setLeftButtonCommand, over the right-side commands and the right button.
     */
    private void setRightButtonCommand(Command command, boolean enabled)
    {
        for (int i = 0; i < rightButtonCommands.length; i++)
        {

            rightButtonCommands[i].setEnabled(rightButtonCommands[i] == command ? enabled : false);
        }

        if (command != rightButton.getCommand())
        {
            rightButton.setCommand(command, true, false);
            rightButton.relayout();
            relayout();
        }
    }

    /**
     * Loads options keyed by TYPE, a different key from the one loadFilter uses. Returns null when
     * nothing is saved or loading fails, which callers treat as having no starting directory.
     */
    protected BOrd loadImportDirectory()
    {
        try
        {
            BOptions options = BOptions.load(TYPE);
            return (BOrd) options.get("importDir");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null ord is ignored, so a chooser without a current directory leaves the saved value
     * untouched. Otherwise the slot is added or set as in saveFilter.
     */
    protected void saveImportDirectory(BOrd ord)
    {
        if (ord == null)
        {
            return;
        }

        try
        {
            BOptions options = BOptions.load(TYPE);
            if (options.get("importDir") == null)
            {
                options.add("importDir", ord);
            }
            else
            {
                options.set("importDir", ord);
            }
            options.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the drop-down menu of the import button.
     */
    private class ImportMenuController
            implements BAbstractButton.MenuController
    {
        public ImportMenuController()
        {
        }

        public boolean isMenuDistinct()
        {
            return false;
        }

        /**
         * Builds a new menu with new file and directory import commands each time it is called.
         */
        public BMenu getMenu(BAbstractButton btn)
        {
            BMenu m = new BMenu();
            m.add(null, new ImportFileCommand(BSoftwareManager.this));
            m.add(null, new ImportDirCommand(BSoftwareManager.this));

            return m;
        }
    }

    /**
     * Command attached to the import button itself; file and directory import are reached through
     * the button's menu.
     */
    private static class ImportSoftwareCommand
            extends AsyncCommand
    {
        private final BSoftwareManager softwareManager;

        public ImportSoftwareCommand(BSoftwareManager softwareManager)
        {
            super(softwareManager, TYPE.getModule(), "SoftwareManager.command.importSoftware");
            this.softwareManager = softwareManager;
        }

        public void doInvokeAsync()
        {
        }
    }

    private static class ImportFileCommand
            extends AsyncCommand
    {
        private final BSoftwareManager softwareManager;

        public ImportFileCommand(BSoftwareManager softwareManager)
        {
            super(softwareManager, TYPE.getModule(), "SoftwareManager.command.importFile");
            this.softwareManager = softwareManager;
        }

        /**
         * Opens a multi-file chooser in the last import directory and saves the chooser's
         * directory. Each chosen file is then checked and registered in turn. The table reloads
         * once at the end, and only if at least one file was registered.
         */
        public void doInvokeAsync()
        {
            try
            {
                BFileChooser chooser = BFileChooser.makeOpen(softwareManager);
                BOrd currOrd = softwareManager.loadImportDirectory();
                if (currOrd != null)
                {
                    try
                    {
                        chooser.setCurrentDirectory(currOrd);
                    }
                    catch (UnresolvedException e)
                    {
                        BOptions options = BOptions.load(TYPE);
                        options.remove("importDir");
                        options.save();
                    }
                }
                chooser.setSpaces(new BFileSystem[] {BFileSystem.INSTANCE});
                BOrd[] ords = chooser.show(true);
                // A cancelled or empty choice returns before the import directory is saved.
                if ((ords == null) || (ords.length <= 0))
                {
                    return;
                }
                softwareManager.saveImportDirectory(chooser.getCurrentDirectory());
                boolean imported = false;
                for (int i = 0; i < ords.length; i++)
                {
                    BObject obj = ords[i].get();
                    BIFile importFile;
                    // When an ord resolves to the space inside a zip, its last query is dropped so
                    // the ord names the zip file itself. For example, with three queries only the
                    // first two are kept.
                    if (obj instanceof BZipSpace)
                    {
                        OrdQuery[] spaceQueries = ords[i].parse();
                        importFile =
                                (BIFile) BOrd.make(spaceQueries, 0, spaceQueries.length - 1)
                              .get();
                    }
                    else
                    {
                        importFile = (BIFile) obj;
                    }
                    // The cast assumes a local file store. A source under the !sw directory is
                    // refused with a warning, and the loop moves to the next file.
                    if (((BLocalFileStore) importFile.getStore()).getLocalFile()
                          .getCanonicalPath().startsWith(softwareManager.getSwPath()))
                    {
                        BDialog.warning(softwareManager,
                                        softwareManager.getLexicon().getText(
                                                "SoftwareManager.command.importSoftware.invalidSource.title"),
                                        softwareManager.getLexicon().getText(
                                                "SoftwareManager.command.importSoftware.invalidSource.message",
                                                new Object[] {
                                                      importFile.getFileName() }));
                        continue;
                    }
                    // make returns null for a file that is not installable; that file only
                    // produces a warning, and the remaining files are still processed.
                    BInstallable install = BInstallable.make(importFile);
                    if (install == null)
                    {
                        BDialog.warning(softwareManager,
                                        softwareManager.getLexicon().getText(
                                                "SoftwareManager.command.importSoftware.notInstallable.title"),
                                        softwareManager.getLexicon().getText(
                                                "SoftwareManager.command.importSoftware.notInstallable.message",
                                                new Object[] {
                                                      importFile.getFileName() }));
                    }
                    else
                    {
                        LocalInstallableRegistry.getInstance().register(install, softwareManager);
                        imported = true;
                    }
                }
                if (imported)
                {
                    softwareManager.tableModel.reload();
                }
            }
            catch (Throwable t)
            {
                // Any failure, including a failed cast, is reported through CommandUtil and ends
                // the import. Files registered before the failure stay registered, but the table
                // is not reloaded.
                CommandUtil.error(this, t);
            }
        }
    }

    private static class ImportDirCommand
            extends AsyncCommand
    {
        private final BSoftwareManager softwareManager;

        public ImportDirCommand(BSoftwareManager softwareManager)
        {
            super(softwareManager, TYPE.getModule(), "SoftwareManager.command.importDir");
            this.softwareManager = softwareManager;
        }

        /**
         * Single-directory counterpart of ImportFileCommand. It uses the same stale-directory
         * cleanup and !sw check, hands the whole directory to the registry, and then always
         * reloads the table.
         */
        public void doInvokeAsync()
        {
            try
            {
                BDirectoryChooser chooser = BDirectoryChooser.make(softwareManager);
                BOrd currOrd = softwareManager.loadImportDirectory();
                if (currOrd != null)
                {
                    try
                    {
                        chooser.setCurrentDirectory(currOrd);
                    }
                    catch (UnresolvedException e)
                    {
                        BOptions options = BOptions.load(TYPE);
                        options.remove("importDir");
                        options.save();
                    }
                }
                chooser.setSpaces(new BFileSystem[] {BFileSystem.INSTANCE});
                BOrd retOrd = chooser.show();
                if (retOrd == null)
                {
                    return;
                }
                softwareManager.saveImportDirectory(chooser.getCurrentDirectory());
                BDirectory dir = (BDirectory) retOrd.get();
                if (((BLocalFileStore) dir.getStore()).getLocalFile().getCanonicalPath()
                      .startsWith(softwareManager.getSwPath()))
                {
                    BDialog.warning(softwareManager,
                                    softwareManager.getLexicon().getText(
                                            "SoftwareManager.command.importSoftware.invalidSource.title"),
                                    softwareManager.getLexicon().getText(
                                            "SoftwareManager.command.importSoftware.invalidSource.message",
                                            new Object[] {
                                                  dir.getFileName() }));
                    return;
                }
                LocalInstallableRegistry.getInstance().importDirectory(dir, softwareManager);
                softwareManager.tableModel.reload();
            }
            catch (Throwable t)
            {
                CommandUtil.error(this, t);
            }
        }
    }

    private static class EditFilterCommand
            extends Command
    {
        private final BSoftwareManager softwareManager;

        public EditFilterCommand(BSoftwareManager softwareManager)
        {
            super(softwareManager, TYPE.getModule(), "SoftwareManager.command.editFilter");
            this.softwareManager = softwareManager;
        }

        /**
         * Runs synchronously, unlike the import commands. A null result from the prompt leaves the
         * filter unchanged; otherwise the new filter goes to the model first and is then
         * persisted.
         */
        public CommandArtifact doInvoke()
        {
            try
            {
                BSoftwareManagerFilter tableFilter =
                        BInstallerTableFilterPrompt.getFilter(softwareManager,
                                                                    (BSoftwareManagerFilter) softwareManager.tableModel
                                                                          .getFilter());
                if (tableFilter != null)
                {
                    softwareManager.tableModel.setFilter(tableFilter);
                    softwareManager.saveFilter(tableFilter);
                }
            }
            catch (Throwable t)
            {
                CommandUtil.error(this, t);
            }
            return null;
        }
    }

    /**
     * Shows a details dialog for one row. The row index is fixed when the command is built, but
     * the model is read only when it is invoked.
     */
    private static class DetailCommand
            extends Command
    {
        private final BSoftwareManager softwareManager;
        private int row;

        public DetailCommand(BSoftwareManager softwareManager, int row)
        {
            super(softwareManager, TYPE.getModule(), "SoftwareManager.command.details");
            this.softwareManager = softwareManager;
            this.row = row;
        }

        public CommandArtifact doInvoke()
        {
            try
            {
                BPartDetailsPane detailPane = new BPartDetailsPane();

                // The pane gets the current part, the installable part, the type, the forward
                // dependencies and the dependent parts of the row.
                detailPane.loadValue(softwareManager.tableModel.getCurrentPartAt(row),
                                     softwareManager.tableModel.getInstallablePartAt(row),
                                     softwareManager.tableModel.getTypeAt(row),
                                     softwareManager.tableModel.getForwardDependenciesAt(row),
                                     softwareManager.tableModel.getDependentPartsAt(row));

                BBrush threeDShadow = Theme.scrollPane().getControlBackground();
                BScrollPane scrollPane =
                        new BScrollPane(new BBorderPane(detailPane, 10.0D, 10.0D, 5.0D, 10.0D));
                scrollPane.setViewportBackground(threeDShadow);
                scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);

                BConstrainedPane cp = new BConstrainedPane(scrollPane);
                // The scroll pane is held at a fixed 500 by 350 so long dependency lists scroll
                // instead of growing the dialog.
                cp.setFixedSize(500.0D, 350.0D);

                BDialog.message(softwareManager,
                                softwareManager.getLexicon()
                                      .getText("SoftwareManager.command.details.dlgTitle"),
                                cp);
            }
            catch (Throwable t)
            {
                CommandUtil.error(this, t);
            }
            return null;
        }
    }

    private static class ModuleTableController
            extends TableController
    {
        private final BSoftwareManager softwareManager;

        private ModuleTableController(BSoftwareManager softwareManager)
        {
            this.softwareManager = softwareManager;
        }

        public int getTextSearchColumn()
        {
            return 0;
        }

        /**
         * Popup triggers get default handling. In column 0, a press with an x of 14 or less is
         * ignored entirely. Any other press opens details on a double click and gets default
         * handling on a single click.
         */
        protected void cellPressed(BMouseEvent event, int row, int col)
        {
            if (event.isPopupTrigger())
            {
                super.cellPressed(event, row, col);
            }
            else if ((col != 0) || (event.getX() > 14.0D))
            {
                if (event.getClickCount() > 1)
                {
                    DetailCommand detailCommand = new DetailCommand(softwareManager, row);
                    detailCommand.invoke();
                }
                else
                {
                    super.cellPressed(event, row, col);
                }
            }
        }

        /**
         * Builds the context menu: details first. Then, when exactly one row is selected and the
         * pressed row has no pending action, one install-version item for each installable found
         * for that row's name; otherwise the left button's current command. The menu continues
         * with the right button's command, the out-of-date upgrade, commit and reset.
         */
        protected void cellPopup(BMouseEvent event, int row, int col)
        {
            BMenu m = new BMenu();
            m.add(null, new BActionMenuItem(new DetailCommand(softwareManager, row)), null);
            if ((softwareManager.table.getSelection().getRowCount() == 1)
                && ((softwareManager.tableModel.getInstallStatusAt(row) == BPartInstallStatus.noChange)
                    || (softwareManager.tableModel.getInstallStatusAt(row) == BPartInstallStatus.notFound)))
            {
                try
                {
                    BInstallable[] installables =
                            LocalInstallableRegistry.getInstance().findInstallables(
                                    BDependency.forModule(softwareManager.tableModel.getNameAt(row)),
                                    softwareManager);
                    for (int i = 0; i < installables.length; i++)
                    {
                        m.add(null,
                              new BActionMenuItem(new InstallVersionCommand(
                                      softwareManager.tableModel, installables[i])), null);
                    }
                }
                catch (Exception e)
                {
                    // A lookup failure is only printed; the menu still opens without the
                    // install-version items.
                    e.printStackTrace();
                }
            }
            else
            {
                m.add(null, new BActionMenuItem(softwareManager.leftButton.getCommand()), null);
            }
            m.add(null, new BActionMenuItem(softwareManager.rightButton.getCommand()), null);

            m.add(null, new BSeparator());

            m.add(null, new BActionMenuItem(softwareManager.upgradeOODCommand), null);

            m.add(null, new BSeparator());

            m.add(null, new BActionMenuItem(softwareManager.commitCommand), null);
            m.add(null, new BActionMenuItem(softwareManager.resetCommand), null);

            m.open(softwareManager.table, event.getX(), event.getY());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////

    public static final Action handleTableModified = newAction(0, null);
    /**
     * Action slots invoked by handleTableModified and handleSelectionModified and linked to the
     * table's events in the constructor.
     */
    public static final Action handleSelectionModified = newAction(0, null);
    public static final Type TYPE = Sys.loadType(BSoftwareManager.class);
    /**
     * Package-visible so the nested command and controller classes can read the table and its
     * model through the view reference.
     */
    BTable table;
    InstallerTableModel tableModel;
    private BButton leftButton;
    private BButton rightButton;
    private BButton resetButton;
    private BButton commitButton;
    /**
     * Static cache for getSwPath, shared by every instance of this view.
     */
    private static String swPath = null;
    private BLabel currentSpaceLabel;
    private BLabel spaceDeltaLabel;
    private BLabel afterSpaceLabel;
    /**
     * Free space read in doLoadSession; the after-space label is this value minus the current
     * delta.
     */
    private long currentFreeSpace;
    /**
     * Gate checked at the start of doHandleSelectionModified; it is true by default and nothing in
     * this class sets it false.
     */
    boolean trapSelectionModified = true;
    private AsyncCommand cancelInstallCommand;
    private AsyncCommand cancelUninstallCommand;

    private AsyncCommand cancelUpgradeCommand;

    private AsyncCommand cancelReinstallCommand;

    private AsyncCommand cancelDowngradeCommand;
    private AsyncCommand commitCommand;
    private AsyncCommand installCommand;
    private AsyncCommand resetCommand;
    private AsyncCommand uninstallCommand;
    private AsyncCommand upgradeCommand;
    private AsyncCommand reinstallCommand;
    private AsyncCommand downgradeCommand;
    private AsyncCommand upgradeOODCommand;
    /**
     * Filled once in the constructor and read by setLeftButtonCommand and setRightButtonCommand.
     */
    private Command[] leftButtonCommands;
    private Command[] rightButtonCommands;
}
