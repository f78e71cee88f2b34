/*
 * Shows a two-pane file browser over a daemon session: the left table lists a folder of the local
 * r2 installation, the right table lists a folder on the remote platform, and a button column
 * between them uploads, downloads and deletes. doLoadSession picks both folders, headings, icons,
 * exclude patterns and table restrictions from the transfer type. The directory choice widgets
 * fire hidden actions that reload the tables, and setBoundCommandEnabled decides which commands a
 * selection enables. A station upload stops the stations, clears the remote stations, then
 * installs every non-excluded file of the chosen station folder. The transfer command stores that
 * folder and its name in the shared fields targetStationRoot and targetStationName, which
 * getStationTransferContents and getStationDestDir then read, so both fields must be set before
 * either helper runs.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BFileInstallable;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.filetransfer.BDirectoryTable;
import com.tridium.platDaemon.ui.widget.BDirectoryChoice;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.DeleteR2StationMessage;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.UpdateR2StationMessage;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.AsyncGroup;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.BIBeamPane;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;

import java.io.File;
import java.net.ConnectException;
import java.util.Iterator;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.space.Mark;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.BWbShell;

/**
 * File transfer client pane for the r2 platforms.
 *
 */
public class BR2FileTransferClient
    extends BDaemonSessionView
    implements CommandBindings.Support
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>transferType</code> property.
     * The type of transfer operations this pane supports,
     * for example station files (ordinal 1) or system software files (ordinal 0).
     */
    public static final Property transferType =
        newProperty(Flags.READONLY | Flags.TRANSIENT, BR2TransferTypeEnum.unknown, null);

    /**
     * Get the <code>transferType</code> property.
     * @see #transferType
     */
    public BR2TransferTypeEnum getTransferType() { return (BR2TransferTypeEnum)get(transferType); }

    /**
     * Set the <code>transferType</code> property.
     * @see #transferType
     */
    public void setTransferType(BR2TransferTypeEnum v) { set(transferType, v, null); }

    /**
     * Slot for the <code>localR2Installation</code> property.
     * Path of the local r2 installation.
     */
    public static final Property localR2Installation =
        newProperty(Flags.READONLY | Flags.TRANSIENT, new String(), null);

    /**
     * Get the {@link #localR2Installation} property.
     * @return the value of the property
     */
    public String getLocalR2Installation() { return getString(localR2Installation); }

    /**
     * Set the {@link #localR2Installation} property.
     * @param localInstallDir the installation directory
     */
    public void setLocalR2Installation(String localInstallDir) {
        // In this class the value is read only by doLoadSession, so it must be set before the
        // session loads to affect which local folders are shown.
        setString(localR2Installation, localInstallDir, null);
    }

    /**
     * Slot for the <code>handleLocalDirChanged</code> action.
     * Invoked when the local directory is changed via the local directory choice widget
     */
    public static final Action handleLocalDirChanged =
        newAction(Flags.HIDDEN, null);

    /**
     * Invoke the <code>handleLocalDirChanged</code> action.
     */
    public void handleLocalDirChanged() { invoke(handleLocalDirChanged, null, null); }

    /**
     * Slot for the <code>handleRemoteDirChanged</code> action.
     * Invoked when the remote directory is changed via the remote directory choice widget
     */
    public static final Action handleRemoteDirChanged =
        newAction(Flags.HIDDEN, null);

    /**
     * Invoke the <code>handleRemoteDirChanged</code> action.
     */
    public void handleRemoteDirChanged() { invoke(handleRemoteDirChanged, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BR2FileTransferClient.class);

    /**
     * Remote folder that station transfers open and upload into; getStationDestDir also falls back
     * to this literal path when remoteStationsRoot is null.
     */
    public static FilePath REMOTE_R2STATIONS_PATH = new FilePath("/niagara/niagaraR2/rel/stations");
    /**
     * Remote folder that software transfers open.
     */
    public static FilePath REMOTE_R2MODULES_PATH = new FilePath("/niagara/niagaraR2/modules");

    /**
     * Local folder chosen by doLoadSession; it stays null when the computed local path does not
     * resolve to a file, and then the local choice and heading are left unset.
     */
    private BDirectory localDir = null;

    /**
     * Builds the local and remote file panes and the transfer commands.
     */
    public BR2FileTransferClient()
    {
        // The left side holds the local pane, the right side the remote pane, and the center the
        // column of transfer buttons.
        BIBeamPane center = new BIBeamPane();
        BFlowPane directoryToolBar = new BFlowPane(BHalign.left);

        // Only the up, upload, download and delete commands join this group; the two refresh
        // commands are created later and are not added.
        AsyncGroup group = new AsyncGroup();
    // local (laptop) filesystem

        upLocalCommand = new UpLocalCommand(this);
        BButton upLocalButton = new BButton(upLocalCommand, false, true);
        directoryToolBar.add(null, upLocalButton);
        group.add(upLocalCommand);

        upLocalButton.setButtonStyle(BButtonStyle.toolBar);

        localDirChoice = new BDirectoryChoice();
        directoryToolBar.add(null, localDirChoice);

        // A dirModified event from the local choice invokes the hidden handleLocalDirChanged
        // action, whose handler doHandleLocalDirChanged reloads the local table for the new
        // folder.
        linkTo(localDirChoice, BDirectoryChoice.dirModified, handleLocalDirChanged);

        localTable = new BDirectoryTable(this, false, false);

        BBorderPane localPane = new BBorderPane(localTable, BBorder.inset, BInsets.DEFAULT);

        BBorderPane leftCenter =
            new BBorderPane(new BEdgePane(new BBorderPane(directoryToolBar, 6, 0, 2, 0), null, null,
                    null, localPane), 4, 2, 0, 2);
        center.setLeft(leftCenter);
        // The assignment inside the call also stores the label in the localLabel field, which
        // doLoadSession fills with the heading text and icon.
        leftCenter.setLabel(localLabel = new BLabel());

    // remote filesystem

        BFlowPane fileSystemBar = new BFlowPane(BHalign.left);
        remoteDirChoice = new BDirectoryChoice(null, BFileSystem.INSTANCE, false, 30);
        fileSystemBar.add(null, remoteDirChoice);

        // Same link for the remote side, so a remote directory change reaches
        // doHandleRemoteDirChanged.
        linkTo(remoteDirChoice, BDirectoryChoice.dirModified, handleRemoteDirChanged);

        remoteTable = new BDirectoryTable(this, false, false);

        BBorderPane remotePane = new BBorderPane(remoteTable, BBorder.inset, BInsets.DEFAULT);

        BBorderPane rightCenter = new BBorderPane(new BEdgePane(new BBorderPane(fileSystemBar, 6, 0, 2, 0), null, null, null, remotePane), 4, 2, 0, 2);
        center.setRight(rightCenter);
        rightCenter.setLabel(remoteLabel = new BLabel());

    // Commands and UI controls

        remoteTable.setOtherTable(localTable);
        // Each table gets a reference to the other and its own DirectoryTableController, which
        // clears both selections on a background click and opens directories on double-click.
        remoteTable.setController(new DirectoryTableController(this, remoteTable.getCommandBindings()));
        localTable.setOtherTable(remoteTable);
        localTable.setController(new DirectoryTableController(this, localTable.getCommandBindings()));

        BGridPane gridPane = new BGridPane(1);
        gridPane.setColumnAlign(BHalign.fill); // only w/ columns=1
        // Upload reads from the local table and writes to the remote one; download below swaps the
        // two. TransferCommand starts disabled, so nothing is enabled until a selection exists.
        BButton uploadButton = new BButton(uploadCommand = new TransferCommand(this, localTable, remoteTable, "FileTransferClient.upload"), false, true);
        gridPane.add(null, uploadButton);
        group.add(uploadCommand);

        BButton downloadButton = new BButton(downloadCommand = new TransferCommand(this, remoteTable, localTable, "FileTransferClient.download"), false, true);
        gridPane.add(null, downloadButton);
        group.add(downloadCommand);
        BButton deleteButton = new BButton(deleteCommand = new DeleteCommand(this), false, true);
        gridPane.add(null, deleteButton);
        group.add(deleteCommand);

        center.setCenter(new BBorderPane(gridPane, 0, 4, 0, 4));

    // UI wiring

        localTable.addCommand(uploadCommand, BCommandEnablePolicy.anySelection);
        localTable.addCommand(deleteCommand, BCommandEnablePolicy.anySelection);
        localTable.addCommand(new RefreshCommand(this, localTable), BCommandEnablePolicy.always);
        localTable.setCommandSupport(this);
        // Sets the starting enabled state of every bound command while both tables are still
        // empty.
        localTable.setCommandEnabledStates(); // init

        // The remote table binds download instead of upload, while delete is shared by both
        // tables.
        remoteTable.addCommand(downloadCommand, BCommandEnablePolicy.anySelection);
        remoteTable.addCommand(deleteCommand, BCommandEnablePolicy.anySelection);
        remoteTable.addCommand(new RefreshCommand(this, remoteTable), BCommandEnablePolicy.always);
        remoteTable.setCommandSupport(this);
        remoteTable.setCommandEnabledStates(); // init

        setContent(center);
    }

    /**
     * Set only for station transfers, once the remote stations folder exists; while null,
     * getStationDestDir builds destinations from the fixed stations path.
     */
    private BDirectory remoteStationsRoot = null;

    /**
     * Called whenever the session is attached
     * <br>Sets the initial local and remote directory table contents.
     */
    protected void doLoadSession(BDaemonSession session, Context context)
        throws AuthenticationException
    {
        // Local copy of the field; it is the same object as this.remoteLabel.
        BLabel remoteLabel = this.remoteLabel;

        try
        {
            BR2TransferTypeEnum stationOrSoftware = getTransferType();
            String localHeadingKey = null;
            String remoteHeadingKey = null;
            BImage icon = null;
            FilePath localDirPath = null;
            FilePath remoteDirPath = null;
            File fileDir = null;
            String localInstallDir = getLocalR2Installation();
            // The installation path is turned into a java.io.File so that named subfolders can be
            // resolved under it.
            FilePath installDirPath = new FilePath(localInstallDir);
            fileDir = BFileSystem.INSTANCE.pathToLocalFile(installDirPath);
            // Software mode pairs the local emb folder with the remote modules folder, station
            // mode pairs the local stations folder with the remote stations folder, and any other
            // type shows the whole installation on both sides.
            if (stationOrSoftware.getOrdinal() == BR2TransferTypeEnum.SOFTWARE_TRANSFER) // software
            {
                // java.io.File resolves the child against the parent even with a leading
                // separator, giving the emb folder directly under the installation.
                File embPlatFolder = new File(fileDir, File.separatorChar + "emb");
                localDirPath = BFileSystem.INSTANCE.localFileToPath(embPlatFolder);
                remoteDirPath = REMOTE_R2MODULES_PATH;
                localHeadingKey = "R2FileTransferClient.local.softwareHeading";
                remoteHeadingKey = "R2FileTransferClient.remote.softwareHeading";
                icon = BImage.make("module://icons/x16/modules.png");
                // In software mode these patterns hide files that match *.dist from the local
                // listing; see doHandleLocalDirChanged.
                fileExcludePatterns = PatternFilter.parseList("*.dist");
            }
            else if (stationOrSoftware.getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER) // stations
            {
                BR2PlatformToolOptions options = BR2PlatformToolOptions.make();
                String fileExcludes = options.getFilePatternExcludeList();
                String dirExcludes = options.getDirectoryPatternExcludeList();
                // Both option strings are split on spaces, so a file list of "*.bak *.log" becomes
                // two filters; addAllDataFiles later uses them to skip files and whole directories
                // during a station upload.
                fileExcludePatterns = PatternFilter.parseList(fileExcludes, " ");
                directoryExcludePatterns = PatternFilter.parseList(dirExcludes, " ");
                File stationsFolder = new File(fileDir, File.separatorChar + "stations");
                localDirPath = BFileSystem.INSTANCE.localFileToPath(stationsFolder);
                remoteDirPath = REMOTE_R2STATIONS_PATH;
                localHeadingKey = "R2FileTransferClient.local.stationHeading";
                remoteHeadingKey = "R2FileTransferClient.remote.stationHeading";
                icon = BImage.make("module://icons/x16/r2/station.png");
                // In station mode only the transfer and delete buttons change files: clipboard,
                // rename, drag and multiple selection are turned off in both tables. Local delete
                // is off as well, while remote delete stays on because the upload path checks
                // remoteTable.isDeleteEnabled before clearing remote stations.
                localTable.setCopyEnabled(false);
                localTable.setCutEnabled(false);
                localTable.setDeleteEnabled(false);
                localTable.setDuplicateEnabled(false);
                localTable.setRenameEnabled(false);
                localTable.setPasteEnabled(false);
                localTable.setPasteSpecialEnabled(false);
                // Single selection matches the transfer and delete code, which act only on the
                // first selected entry in station mode.
                localTable.setMultipleSelection(false);
                localTable.setDragEnabled(false);
                remoteTable.setCutEnabled(false);
                remoteTable.setCopyEnabled(false);
                remoteTable.setDuplicateEnabled(false);
                remoteTable.setRenameEnabled(false);
                remoteTable.setPasteEnabled(false);
                remoteTable.setPasteSpecialEnabled(false);
                remoteTable.setMultipleSelection(false);
                remoteTable.setDragEnabled(false);
            }
            else // unknown transfer type, so open the whole installation
            {
                // disable drag and drop while any r2 station may be running
                boolean isAnyAppRunning = true;
                try
                {
                   // The flag starts true, so a failing check also leaves drag and drop off.
                   isAnyAppRunning = BAppSurrogate.isAnyAppRunning(BR2StationSurrogate.TYPE, getDaemonSession());
                }
                catch(Exception platEx) {}
                localTable.setDragEnabled(!isAnyAppRunning);
                remoteTable.setDragEnabled(!isAnyAppRunning);
                localDirPath = BFileSystem.INSTANCE.localFileToPath(fileDir);
                remoteDirPath = new FilePath("/niagara/niagaraR2");
                localHeadingKey = "R2FileTransferClient.local.defaultHeading";
                remoteHeadingKey = "R2FileTransferClient.remote.defaultHeading";
                icon = BImage.make("module://icons/x16/r2/file.png");
            }
            // findFile returns null for a path that does not exist, which the next branch handles.
            localDir = (BDirectory)BFileSystem.INSTANCE.findFile(localDirPath);
            if (localDir == null)
            {
                log.warning("Local directory \"" + localDirPath + "\" does not exist");
                // Only software mode shows a dialog for a missing local folder; the other modes
                // just log the warning.
                if (getTransferType().getOrdinal() == BR2TransferTypeEnum.SOFTWARE_TRANSFER)
                {
                    String msg = getLexicon().getText(
                        "R2CommissioningWizard.embNotFound", new Object[] {localDirPath});
                    String title = getLexicon().getText(
                        "R2CommissioningWizard.embNotFound.title");
                    BDialog.warning(getParentWidget(), title, msg);
                }
            }
            else
            {
                localDirChoice.setDirectory(localDir);
                localLabel.setText(getLexicon().getText(localHeadingKey));
                localLabel.setImage(icon);
                session.getFileSpace().listFiles();
            }

            // For stations the parent is /niagara/niagaraR2/rel. If even the parent has no store,
            // the remote table is disabled and the method returns before the remote choice and
            // heading are set.
            if(BDaemonDirectoryStore.make(session.getFileSpace(), remoteDirPath.getParent()) == null)
            {
                remoteTable.setEnabled(false);
                return;
            }

            BDaemonDirectoryStore dirStore =
                BDaemonDirectoryStore.make(session.getFileSpace(), remoteDirPath);

            // The parent exists but the target does not, so a mkdir transfer creates the folder
            // and the store is built again.
            if(dirStore == null)
            {
                DaemonFileUtil.transfer(session, FileTransferMessage.makeMkDir(
                    remoteDirPath,session.getFileSpace()),null,null);
                dirStore =
                    BDaemonDirectoryStore.make(session.getFileSpace(), remoteDirPath);
            }

            BDirectory remoteDir = new BDirectory(dirStore);
            // Remembered so that upload destinations can be built from the actual remote folder's
            // path.
            if (stationOrSoftware.getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
                remoteStationsRoot = remoteDir;
            remoteDirChoice.setDirectory(remoteDir);
            // The remote heading text takes the session's remote address as its argument.
            remoteLabel.setText(getLexicon().getText(remoteHeadingKey, new Object[] {session.getRemoteAddressString()}));

            remoteLabel.setImage(icon);

        }
        catch (ConnectException ce)
        {
            // no connection; leave the panes unloaded
        }
    }

    private boolean softwareWarningPrinted = false;

////////////////////////////////////////////////////////////////
//  Select commands
////////////////////////////////////////////////////////////////

    /**
     * Reloads the local table when the local directory choice changes.
     */
    public void doHandleLocalDirChanged()
    {
        // The directory is read from the choice, since the change arrives through the dirModified
        // link.
        BDirectory dir = localDirChoice.getDirectory();
        BWbShell wbShell = getWbShell();
        try
        {
            // Busy state is entered inside try so the finally block clears it even if loading
            // throws.
            wbShell.enterBusy();
            // Only software mode passes the exclude patterns, hiding *.dist files; station and
            // default modes list every file.
            if(getTransferType().getOrdinal() == BR2TransferTypeEnum.SOFTWARE_TRANSFER)
                localTable.load(dir, fileExcludePatterns, this);
            else
                localTable.load(dir, this);

            // Recomputes whether the up button can move above the newly shown folder.
            upLocalCommand.checkEnabled(dir);
        }
        finally
        {
            wbShell.exitBusy();
        }
    }

    /**
     * Reloads the remote table when the remote directory choice changes.
     */
    public void doHandleRemoteDirChanged()
    {
        BWbShell wbShell = getWbShell();
        try
        {
            wbShell.enterBusy();
            // The remote table is always loaded without exclude patterns.
            remoteTable.load(remoteDirChoice.getDirectory(), this);
        }
        finally
        {
            wbShell.exitBusy();
        }
    }

    /**
     * Can disable commands associated w/ the BDirectoryTable
     * depending on the transfer type.
     */
    public void setBoundCommandEnabled(Command cmd, boolean b)
    {
        // Delete ignores the policy's flag and is enabled whenever either table has a selection,
        // because DeleteCommand picks its table from the selections.
        if (cmd == deleteCommand)
        {
            if (!localTable.getSelection().isEmpty() || !remoteTable.getSelection().isEmpty())
                deleteCommand.setEnabled(true);
            else
                deleteCommand.setEnabled(false);
        }
        else if (!b) cmd.setEnabled(b);
        else
        {
            // A true flag is narrowed further only in station mode, where a transfer needs a
            // station folder; selecting a folder that holds config.db enables upload, while a
            // plain folder keeps it disabled.
            if (cmd == uploadCommand)
            {
                if (getTransferType().getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
                    b = isStationDirSelected(localTable);
            }
            else if (cmd == downloadCommand)
            {
                if (getTransferType().getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
                    b = isStationDirSelected(remoteTable);
            }
            // In all other modes the policy's flag is used as given.
            cmd.setEnabled(b);
        }
    }

    /**
     * Tests only the first selected entry: it counts as a station folder when it is a directory
     * whose direct children include config.xml, config.db or config.sns. Subfolders are not
     * searched, and a selected file gives false.
     */
    private boolean isStationDirSelected(BDirectoryTable table)
    {
        boolean selectedStation = false;
        if (table.getSelection().isEmpty()) return(false);
        if (table.getSelectedFiles()[0] instanceof BDirectory)
        {
            BIFile[] files = ((BDirectory)table.getSelectedFiles()[0]).listFiles();
            for (int i = 0; i < files.length; i++)
            {
                BIFile file = files[i];
                if (file.getFileName().equals("config.xml") ||
                    file.getFileName().equals("config.db") ||
                    file.getFileName().equals("config.sns"))
                {
                    selectedStation = true;
                    break;
                }
            }
        }
        return(selectedStation);
    }

    /**
     * Transfer command.
     */
    static class TransferCommand
        extends AsyncCommand
    {
        /**
         * The pane whose tables, session and lexicon the command uses.
         */
        private final BR2FileTransferClient owner;

        public TransferCommand(BR2FileTransferClient owner,
            BDirectoryTable sourceTable, BDirectoryTable targetTable,
            String key)
        {
            // The key selects this command's lexicon entries, so upload and download share the
            // class but not their text.
            super(owner, TYPE.getModule(), key);

            this.owner = owner;
            this.sourceTable = sourceTable;
            this.targetTable = targetTable;
            setEnabled(false);
        }

        /**
         * The direction of the transfer; doInvokeAsync tells an upload by comparing targetTable
         * with the owner's remote table.
         */
        private BDirectoryTable sourceTable;
        private BDirectoryTable targetTable;

        /**
         * Do the invocation.
         */
        public void doInvokeAsync()
        {
            try
            {
                // Station transfers move one whole station folder with extra steps around it;
                // other modes hand the selection straight to the target table.
                if (owner.getTransferType().getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
                {
                    boolean remoteTarget = false;
                    // Identity comparison: only the upload command was built with the remote table
                    // as target.
                    if (targetTable == owner.remoteTable) remoteTarget = true;
                    Mark sourceMark = sourceTable.getSelectedFilesAsMark();
                    // The first selected entry is stored on the owner as the station to transfer;
                    // getStationTransferContents and getStationDestDir read these two fields later
                    // in this method.
                    owner.targetStationName = ((BIFile)sourceMark.getValue(0)).getFileName();
                    owner.targetStationRoot = (BDirectory)sourceMark.getValue(0);
                    // Enabling needs only one of the three config files, but an upload
                    // additionally requires config.sns directly in the folder, else an error is
                    // shown and nothing changes.
                    if (remoteTarget)
                    {
                        boolean sns = false;
                        BIFile[] files = owner.targetStationRoot.listFiles();
                        for (int i = 0; i < files.length; i++)
                        {
                            BIFile file = files[i];
                            if (file.getFileName().equals("config.sns"))
                            {
                                sns = true;
                                break;
                            }
                        }
                        if (!sns)
                        {
                            BDialog.error(owner, owner.getLexicon().getText("R2FileTransferClient.noSns.error"));
                            return;
                        }
                    }
                    // Downloads, and uploads to an empty remote table, skip the clearing step.
                    if (remoteTarget == false || owner.remoteTable.getModel().getRowCount() == 0)
                    {
                       // nothing on the remote side to clear
                    }
                    else // clear all remote stations before the upload
                    {
                        // Selecting every remote row makes the mark below cover all remote
                        // stations, and clearing the local selection keeps the delete from
                        // applying there.
                        owner.localTable.getSelection().deselectAll();
                        owner.remoteTable.getSelection().selectAll();
                        // Each of these checks returns silently, which ends the upload without
                        // installing anything.
                        if (!owner.remoteTable.isDeleteEnabled())
                            return;
                        Mark remoteSelMark = owner.remoteTable.getSelectedFilesAsMark();
                        if (remoteSelMark == null)
                            return;
                        BObject[] remoteSelFiles = remoteSelMark.getValues();
                        if (remoteSelFiles.length == 0)
                            return;
                        // Starts true, so a failing check also asks for confirmation.
                        boolean isAnyAppRunning = true;
                        try
                        {
                           isAnyAppRunning = BAppSurrogate.isAnyAppRunning(BR2StationSurrogate.TYPE, owner.getDaemonSession());
                        }
                        catch(Exception platEx) {}
                        if (isAnyAppRunning)
                        {
                            int result = BDialog.confirm(owner,
                                                         owner.getLexicon().getText("R2PlatformTool.confirmStopStation.title"),
                                                         owner.getLexicon().getText("R2PlatformTool.confirmStopStation.message"));
                            if (BDialog.YES != result)
                                return;
                        }
                        // All apps are stopped whenever clearing happens, whether or not the check
                        // found any running.
                        BAppSurrogate.stopAllApps(owner.getDaemonSession(), null, null, owner);
                        // One batched message deletes every remote station folder; the paths use
                        // the fixed stations location no matter what remoteStationsRoot holds.
                        FileTransferMessage transferMessage =
                            new FileTransferMessage(owner.getDaemonSession().getFileSpace());
                        for(int i=0;i<remoteSelFiles.length;i++)
                        {
                            BIFile file = (BIFile)remoteSelFiles[i];
                            transferMessage.addElement(new DeleteFileTransferMessageElement(
                                new FilePath("!niagaraR2/rel/stations/"
                                    + file.getFileName()), owner.getDaemonSession().getFileSpace()));
                        }
                        DaemonFileUtil.transfer(owner.getDaemonSession(), transferMessage,null,null);

                        // After the folders are gone, a separate delete message per station name
                        // tells the daemon to forget each station.
                        for(int i=0;i<remoteSelFiles.length;i++)
                        {
                             BIFile file = (BIFile)remoteSelFiles[i];
                             DeleteR2StationMessage dsmsg = new DeleteR2StationMessage(file.getFileName());
                             owner.getDaemonSession().sendMessage(dsmsg);
                        }
                        // Refresh lists the now empty remote folder, and both selections are
                        // cleared again.
                        owner.remoteTable.refresh();
                        owner.remoteTable.getSelection().deselectAll();
                        owner.localTable.getSelection().deselectAll();
                    }
                    // Each gathered file becomes an installable aimed at its mirrored remote
                    // folder; the scenario is solved, then committed with this pane as parent.
                    if (remoteTarget)
                    {
                        Array installableArray = new Array(BInstallable.class);
                        Iterator iter = owner.getStationTransferContents().iterator();
                        while(iter.hasNext())
                        {
                            BIFile file = (BIFile)iter.next();
                            BFileInstallable fileInstallable = new BFileInstallable(file, owner.getStationDestDir(file.getFilePath()));
                            installableArray.add(fileInstallable);
                        }
                        InstallScenario installScenario =
                            new InstallScenario(owner.getDaemonPlatform(), null, null, null,
                                (BInstallable []) installableArray.trim(), LocalInstallableRegistry.getInstance());
                        installScenario.solve() ;
                        installScenario.commit(owner, null);
                    }
                    else
                        targetTable.insertTransferData(sourceMark);
                    // After an upload the remote table is refreshed and two update messages go
                    // out, the second naming the uploaded station.
                    if (remoteTarget)
                    {
                        owner.remoteTable.refresh();
                        UpdateR2StationMessage usmsg = new UpdateR2StationMessage();
                        owner.getDaemonSession().sendMessage(usmsg);
                        usmsg = new UpdateR2StationMessage(owner.targetStationName, false, false, false, true);
                        owner.getDaemonSession().sendMessage(usmsg);
                    }
                    else owner.localTable.refresh();
                }
                else
                {
                    // Outside station mode, a transfer is refused with an error while any station
                    // runs or when the check fails.
                    boolean isAnyAppRunning = true;
                    try
                    {
                       isAnyAppRunning = BAppSurrogate.isAnyAppRunning(BR2StationSurrogate.TYPE, owner.getDaemonSession());
                    }
                    catch(Exception platEx) {}
                    if (isAnyAppRunning)
                       BDialog.error(owner, owner.getLexicon().getText("R2FileTransferClient.stationRunning.error"));
                    else targetTable.insertTransferData(sourceTable.getSelectedFilesAsMark());
                }
            }
            catch(Throwable e)
            {
                // Any failure, including an unchecked one, is reported through the command's error
                // display and does not propagate.
                CommandUtil.error(this, e);
            }
        }
    }

    /**
     * Depends on targetStationRoot set by TransferCommand; the result holds only files, never
     * directories.
     */
    private Array getStationTransferContents()
    {
        Array contents = new Array();
        addAllDataFiles(targetStationRoot, contents);
        return(contents);
    }

    /**
     * Walks depth first. An excluded directory is skipped with everything below it, and an
     * excluded file is skipped alone.
     */
    private void addAllDataFiles(BDirectory dir, Array contents)
    {
        BIFile[] files = dir.listFiles();
        for(int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                if (!ignoreDirectory((BDirectory)files[i]))
                    addAllDataFiles((BDirectory)files[i], contents);
            }
            else if (!ignoreFile(files[i])) contents.add(files[i]);
        }
    }

    /**
     * doLoadSession sets the file patterns in software and station mode, and the directory
     * patterns only in station mode.
     */
    protected PatternFilter[] fileExcludePatterns = null;
    protected PatternFilter[] directoryExcludePatterns = null;

    /**
     * A file is ignored as soon as any pattern accepts it, so accept here means matches an
     * exclusion.
     */
    private boolean ignoreFile(BIFile file)
    {
        for(int i = 0; i < fileExcludePatterns.length; i++)
            if(fileExcludePatterns[i].accept(file)) return true;
        return false;
    }

    private boolean ignoreDirectory(BDirectory dir)
    {
        for(int i = 0; i < directoryExcludePatterns.length; i++)
            if(directoryExcludePatterns[i].accept(dir)) return true;
        return false;
    }

    /**
     * Written by TransferCommand on the owner and read by the helpers that build the upload.
     */
    private BDirectory targetStationRoot = null;
    private volatile String targetStationName = null;

    /**
     * Returns the remote folder for a file, not the file path itself. With station root
     * a/stations/demo (depth 3) and source a/stations/demo/sub/f.xml (depth 5), the loop adds
     * nameAt(3), giving <stations>/demo/sub; a file directly in the root gives <stations>/demo.
     */
    private FilePath getStationDestDir(FilePath sourcePath)
    {
        FilePath fp = null;
        if (remoteStationsRoot != null)
        	fp = remoteStationsRoot.getFilePath().merge(targetStationName);
        else fp = new FilePath("/niagara/niagaraR2/rel/stations/" + targetStationName);
        // keep the sub directories below the station root
        for(int i = targetStationRoot.getFilePath().depth(); i < (sourcePath.depth() - 1); i++)
        {
            // Appends the folder names between the station root and the file name, keeping the
            // station's subfolder layout on the remote side.
            fp = fp.merge(sourcePath.nameAt(i));
        }
        return(fp);
    }

    /**
     * Moves the local table up one directory.
     */
    private static class UpLocalCommand
        extends AsyncCommand
    {
        /**
         * The pane whose local choice and table this command moves.
         */
        private final BR2FileTransferClient owner;

        public UpLocalCommand(BR2FileTransferClient owner)
        {
            super(owner, TYPE.getModule(), "FileTransferClient.upLocal");

            this.owner = owner;
        }

        /**
         * Request the command update itself to match the current selection.
         */
        public void checkEnabled(BDirectory dir)
        {
            // The cast requires the local directory to be backed by a local file store.
            String currentDir =
                ((BLocalFileStore)dir.getStore()).getLocalFile().getAbsolutePath();

            // The parent comes from the navigation tree; when that is not a directory, the parent
            // of the normalized path is looked up in the file system instead.
            BINavNode navParent = dir.getNavParent();

            if (navParent == null || !(navParent instanceof BDirectory))
            {
                FilePath parent =
                    DaemonFileUtil.getNormalizedFilePath(owner.localDirChoice.getDirectory().getStore())
                        .getParent();
                if (parent == null)
                    navParent = null;
                else
                    navParent = BFileSystem.INSTANCE.findFile(parent);
            }
            // Enabled only when a parent directory exists and resolves to a different absolute
            // path, so the button turns off at the top of the file system.
            if (navParent != null &&
                navParent instanceof BDirectory)
            {
                BLocalFileStore store =
                    (BLocalFileStore)((BDirectory)navParent).getStore();
                String upDir = store.getLocalFile().getAbsolutePath();
                setEnabled(!currentDir.equals(upDir));
            }
            else setEnabled(false);
        }

        /**
         * Do the invocation.
         */
        public void doInvokeAsync()
        {
            try
            {
                // Resolves the parent with the same two steps as checkEnabled.
                BDirectory dir = owner.localDirChoice.getDirectory();
                BINavNode navParent = dir.getNavParent();

                if (navParent == null || !(navParent instanceof BDirectory))
                {
                    FilePath parent =
                        DaemonFileUtil.getNormalizedFilePath(dir.getStore()).getParent();
                    if (parent != null)
                        navParent = BFileSystem.INSTANCE.findFile(parent);
                }

                if (navParent != null &&
                    navParent instanceof BDirectory)
                {
                    // The selection is cleared first so no row from the old folder stays selected;
                    // setting the choice is how the table moves to the parent.
                    owner.localTable.getSelection().deselectAll();
                    owner.localDirChoice.setDirectory((BDirectory)navParent);
                }
            }
            catch(Throwable e)
            {
                CommandUtil.error(this, e);
            }
        }
    }

    /**
     * Kept as a field so doHandleLocalDirChanged can recheck it after each local directory change.
     */
    private UpLocalCommand upLocalCommand;
    private BDirectoryChoice localDirChoice;
    private BDirectoryChoice remoteDirChoice;
    private BLabel localLabel;
    private BLabel remoteLabel;

    /**
     * Delete command.
     */
    static class DeleteCommand extends AsyncCommand
    {
        /**
         * The pane whose tables and session the delete acts on.
         */
        private final BR2FileTransferClient owner;

        public DeleteCommand(BR2FileTransferClient owner)
        {
            super(owner, TYPE.getModule(), "FileTransferClient.delete");
            this.owner = owner;
            setEnabled(false);
        }

        /**
         * Do the invocation.
         */
        public void doInvokeAsync()
        {
            try
            {
                // A local selection takes priority: only local files are deleted and the remote
                // selection is left alone.
                if (owner.localTable.getSelection().getRows().length > 0 )
                {
                    owner.localTable.doDelete();
                    owner.localTable.refresh();
                    return;
                }
                // Outside station mode, remote files are deleted directly, but not while any
                // station runs or when the check fails.
                if (owner.getTransferType().getOrdinal() != BR2TransferTypeEnum.STATION_TRANSFER)
                {
                    boolean isAnyAppRunning = true;
                    try
                    {
                       isAnyAppRunning = BAppSurrogate.isAnyAppRunning(BR2StationSurrogate.TYPE, owner.getDaemonSession());
                    }
                    catch(Exception platEx) {}
                    if (isAnyAppRunning)
                    {
                       BDialog.error(owner,
                           owner.getLexicon().getText("R2FileTransferClient.stationRunning.error.title"),
                           owner.getLexicon().getText("R2FileTransferClient.stationRunning.error.message"));
                        return;
                    }
                    owner.remoteTable.doDelete();
                    owner.remoteTable.refresh();
                }
                else
                {
                    // Station mode asks before stopping running stations, then stops all apps
                    // whether or not any were found running.
                    boolean isAnyAppRunning = true;
                    try
                    {
                       isAnyAppRunning = BAppSurrogate.isAnyAppRunning(BR2StationSurrogate.TYPE, owner.getDaemonSession());
                    }
                    catch(Exception platEx) {}
                    if (isAnyAppRunning)
                    {
                        int choice = BDialog.confirm(owner,
                            owner.getLexicon().getText("R2PlatformTool.confirmStopStation.delete.title"),
                            owner.getLexicon().getText("R2PlatformTool.confirmStopStation.delete.message"));
                        if (choice != BDialog.YES) return;
                    }
                    BAppSurrogate.stopAllApps(owner.getDaemonSession(), null, null, owner);
                    // keep the selected files, the delete clears the selection
                    Mark remoteMark = owner.remoteTable.getSelectedFilesAsMark();
                    owner.remoteTable.doDelete();
                    owner.remoteTable.refresh();
                    // Uses only the first selected entry, which single selection in station mode
                    // makes the only one.
                    BIFile file = (BIFile)remoteMark.getValue(0);
                    DeleteR2StationMessage dsmsg = new DeleteR2StationMessage(file.getFileName());
                    owner.getDaemonSession().sendMessage(dsmsg);

                    // Sent after the station is deleted, like the first update message after an
                    // upload.
                    UpdateR2StationMessage uuMsg = new UpdateR2StationMessage();
                    owner.getDaemonSession().sendMessage(uuMsg);
                }
            }
            catch(Throwable ex)
            {
                // Any failure is reported through the command's error display.
                CommandUtil.error(this, ex);
            }
        }
    }

    /**
     * Refresh command.
     */
    static class RefreshCommand extends AsyncCommand
    {
        private final BR2FileTransferClient owner;

        public RefreshCommand(BR2FileTransferClient owner, BDirectoryTable table)
        {
            // Each table gets its own instance, so refresh reloads only the table the command was
            // bound to.
            super(owner, BR2FileTransferClient.TYPE.getModule(), "FileTransferClient.refresh");
            this.owner = owner;

            this.table = table;
        }

        private BDirectoryTable table;

        /**
         * Do the invocation.
         */
        public void doInvokeAsync()
        {
            try
            {
                // Refresh is always enabled and applies the same way in every transfer type.
                table.refresh();
            }
            catch(Throwable e)
            {
                CommandUtil.error(this, e);
            }
        }
    }

    /**
     * The navigable file tables.
     */
    BDirectoryTable localTable;
    /**
     * Package-private so the nested commands and the controller can reach both tables.
     */
    BDirectoryTable remoteTable;

    /**
     * setBoundCommandEnabled tells these commands apart by identity, so they must stay the same
     * objects after construction.
     */
    private AsyncCommand uploadCommand;
    private AsyncCommand downloadCommand;
    private AsyncCommand deleteCommand;

    /**
     * Controller for the DirectoryTable.
     */
    private static class DirectoryTableController extends CommandBindings.TableController
    {
        /**
         * The pane whose tables, choices and transfer type drive the controller's behavior.
         */
        private final BR2FileTransferClient owner;

        public DirectoryTableController(BR2FileTransferClient owner, CommandBindings commands)
        {
            super(commands);
            this.owner = owner;
        }

        /**
         * Ignores focus changes for station transfers.
         */
        public void focusGained(BFocusEvent event)
        {
            // In station mode focus changes skip the default table handling entirely.
            if (owner.getTransferType().getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
            {
                return;
            }
            super.focusGained(event);
        }

        protected void backgroundPressed(BMouseEvent event)
        {
            // Clearing both selections also disables delete, which is enabled only while one of
            // the tables has a selection.
            owner.remoteTable.getSelection().deselectAll();
            owner.localTable.getSelection().deselectAll();
            super.backgroundPressed(event);
        }

        protected void cellDoubleClicked(BMouseEvent event, int row, int col)
        {
            BDirectoryTable table = (BDirectoryTable)this.getTable();
            if (owner.getTransferType().getOrdinal() == BR2TransferTypeEnum.STATION_TRANSFER)
            {
                // In station mode a double-click does nothing while the table's current selection
                // is a station folder, so station folders act as transfer units and are not
                // opened.
                boolean stationDirSelected = owner.isStationDirSelected(table);
                if (stationDirSelected) return;
                // Otherwise a directory row is opened by setting the matching directory choice,
                // which reloads that table.
                if (table.isDirectory(row))
                {
                    if (table == owner.localTable) owner.localDirChoice.setDirectory(table.getDirectory(row));
                    else owner.remoteDirChoice.setDirectory(table.getDirectory(row));
                }
            }
            else
            {
                // In the other modes every directory row opens on double-click.
                if (table.isDirectory(row))
                {
                    if (table == owner.localTable) owner.localDirChoice.setDirectory(table.getDirectory(row));
                    else owner.remoteDirChoice.setDirectory(table.getDirectory(row));
                }
            }
        }
    }

}
