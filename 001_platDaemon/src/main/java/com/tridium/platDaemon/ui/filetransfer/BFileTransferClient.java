/*
 * Builds a two-pane Workbench view that moves files between the local file system (left table) and
 * a platform daemon's file space (right table), with upload, download and delete buttons between
 * them. Each side has a directory choice; when a choice reports dirModified, a hidden action
 * reloads that side's table, recomputes its "up" command and saves the directory in per-host
 * options keyed by the daemon's hostname and port. doLoadSession restores those saved directories
 * when a session loads. The nested commands read and change the client's tables and choices, and
 * the tables send enable-state changes back through setBoundCommandEnabled.
 */
package com.tridium.platDaemon.ui.filetransfer;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.widget.BDirectoryChoice;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.AsyncGroup;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.BIBeamPane;
import com.tridium.platform.ui.util.BStringPromptDialog;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;

import java.net.ConnectException;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbShell;

/**
 * BFileTransferClient provides a simple two-pane file transfer utility.
 */
public class BFileTransferClient extends BDaemonSessionView
  implements CommandBindings.Support
{
  /**
   * Builds the layout and registers every command that is invoked asynchronously in one
   * AsyncGroup. Both tables must exist before they are cross-linked and given controllers, so the
   * wiring follows the two pane builds.
   */
  public BFileTransferClient()
  {
    BIBeamPane p = new BIBeamPane();
    BFlowPane localCommandPane = new BFlowPane(BHalign.left);
    AsyncGroup commands = new AsyncGroup();
    
    BButton but;
    // The field is assigned inside the button constructor call so the same instance can be added
    // to the group and later re-enabled by doHandleLocalDirChanged.
    localCommandPane.add(null,
      but = new BButton(upLocalCommand = new UpLocalCommand(this),false,true));
    commands.add(upLocalCommand);
    but.setButtonStyle(BButtonStyle.toolBar);
    localCommandPane.add(null,localDirChoice=new BDirectoryChoice());
    // Any dirModified event from the local choice invokes the hidden handleLocalDirChanged action.
    // Every local directory change, including ones made by commands and double-clicks, reaches the
    // table through this link.
    linkTo(localDirChoice,BDirectoryChoice.dirModified,handleLocalDirChanged);  

    BBorderPane localPane;
    // The edge pane holds the command row in its first slot and the inset-bordered table in its
    // last, padded by 4,2,0,2.
    p.setLeft(localPane =
      new BBorderPane(
        new BEdgePane(
          new BBorderPane(localCommandPane,6,0,2,0),
          null,
          null,
          null,
          new BBorderPane(
            localTable = new BDirectoryTable(this),
            BBorder.inset,
            BInsets.DEFAULT)),
        4,2,0,2));
    localPane.setLabel(localLabel=new BLabel());  
      
    BFlowPane remoteCommandPane = new BFlowPane(BHalign.left);
    BButton upRemoteButton;
    remoteCommandPane.add(null,
      upRemoteButton = new BButton(upRemoteCommand = new UpRemoteCommand(this),false,true));
    commands.add(upRemoteCommand);
    upRemoteButton.setButtonStyle(BButtonStyle.toolBar);
    remoteCommandPane.add(null,remoteDirChoice=new BDirectoryChoice());
    linkTo(remoteDirChoice,BDirectoryChoice.dirModified,handleRemoteDirChanged);  
    BBorderPane remotePane;
    p.setRight(remotePane =
      new BBorderPane(
        new BEdgePane(
          new BBorderPane(remoteCommandPane,6,0,2,0),
          null,
          null,
          null,
          new BBorderPane(
            remoteTable = new BDirectoryTable(this),
            BBorder.inset,
            BInsets.DEFAULT)),
        4,2,0,2));
    remotePane.setLabel(remoteLabel=new BLabel());

    // Each table is told about the other and gets a controller built from its own command
    // bindings, so clicks in one table can affect the other's selection.
    remoteTable.setOtherTable(localTable);
    remoteTable.setController(new DirectoryTableController(this,remoteTable.getCommandBindings()));
    localTable.setOtherTable(remoteTable);
    localTable.setController(new DirectoryTableController(this,localTable.getCommandBindings()));
    
    // Horizontal padding on both sides of the central button column.
    int hIndent = 4;
    
    BGridPane transferCommandPane = new BGridPane(1);
    transferCommandPane.setColumnAlign(BHalign.fill);    
    // Upload and download are the same class with the tables swapped: upload moves the local
    // selection into the remote table, and download does the reverse.
    transferCommandPane.add(null,
      new BButton(uploadCommand = new TransferCommand(
        this,localTable,remoteTable,"FileTransferClient.upload"),false,true));
    commands.add(uploadCommand);
    transferCommandPane.add(
      null,new BButton(downloadCommand = new TransferCommand(
        this,remoteTable,localTable,"FileTransferClient.download"),false,true));  
    commands.add(downloadCommand);    
    transferCommandPane.add(null,
      new BButton(deleteCommand = new DeleteCommand(this),false,true));  
    commands.add(deleteCommand);

    p.setCenter(new BBorderPane(transferCommandPane,0,hIndent,0,hIndent));  

    // Enable policies per command: change-directory needs a single selection (narrowed further in
    // setBoundCommandEnabled), transfer and delete need any selection, and refresh is always
    // enabled. The one deleteCommand instance is bound to both tables.
    localTable.addCommand(
      changeLocalDirCommand = new ChangeDirectoryCommand(this,localTable),
      BCommandEnablePolicy.singleSelection);      
    commands.add(changeLocalDirCommand);
    localTable.addCommand(uploadCommand,BCommandEnablePolicy.anySelection);
    localTable.addCommand(deleteCommand,BCommandEnablePolicy.anySelection);
    localTable.addCommand(new MakeSubDirectoryCommand(this,localTable),BCommandEnablePolicy.empty);
    localTable.addCommand(new RefreshCommand(this,localTable),BCommandEnablePolicy.always);
    // Passes this view as the CommandBindings.Support so setBoundCommandEnabled can adjust the
    // state of each bound command, then applies the initial states.
    localTable.setCommandSupport(this);
    localTable.setCommandEnabledStates();
    
    remoteTable.addCommand(
      changeRemoteDirCommand = new ChangeDirectoryCommand(this,remoteTable),
      BCommandEnablePolicy.singleSelection);
    commands.add(changeRemoteDirCommand);
    remoteTable.addCommand(downloadCommand,BCommandEnablePolicy.anySelection);
    remoteTable.addCommand(deleteCommand,BCommandEnablePolicy.anySelection);
    remoteTable.addCommand(new MakeSubDirectoryCommand(this,remoteTable),BCommandEnablePolicy.empty);
    remoteTable.addCommand(new RefreshCommand(this,remoteTable),BCommandEnablePolicy.always);    
    remoteTable.setCommandSupport(this);
    remoteTable.setCommandEnabledStates();

    setContent(p);    
  }

////////////////////////////////////////////////////////////////
// BView
////////////////////////////////////////////////////////////////         

  public void deactivated()
  {
    // Only the local table is told about deactivation; the remote table gets no call here.
    super.deactivated();
    localTable.deactivated();
  }  

////////////////////////////////////////////////////////////////
// Persistence
////////////////////////////////////////////////////////////////       
 
  protected FilePath loadPreferredDir(String slotName)
  {
    // Preferences live in one options file named after this view's type. Each daemon gets a folder
    // whose slot name is the escaped "hostname:port", so host plat1 on port 3011 uses the escaped
    // form of "plat1:3011". Returns null when neither the folder nor the named slot exists yet.
    BOptions opts = BOptions.load(getType().toString(), BOptions.TYPE);
    StringBuffer sb = new StringBuffer(
      getDaemonSession().getHost().getHostname());
    sb.append(":").append(String.valueOf(getDaemonSession().getPort()));
    
    BComponent compo = (BComponent) opts.get(SlotPath.escape(sb.toString()));

    if (compo == null)
      return null;
    
    BString val = (BString) compo.get(slotName);
    
    if (val == null)
      return null;
    
    return new FilePath(val.toString());
  }
  
  /**
   * Mirrors loadPreferredDir's keying. A missing host folder is created; add is used for a new
   * slot and set for an existing one. Only the path body is stored, and loadPreferredDir wraps it
   * in a FilePath again. The options are saved on every call, so each directory change is
   * persisted right away.
   */
  protected void savePreferredDir(String slotName,BDirectory d)
  {
    BOptions opts = BOptions.load(getType().toString(), BOptions.TYPE);
    StringBuffer sb = new StringBuffer(
      getDaemonSession().getHost().getHostname());
    sb.append(":").append(String.valueOf(getDaemonSession().getPort()));
    BComponent compo = (BComponent) opts.get(SlotPath.escape(sb.toString()));
    
    if (compo == null)
      opts.add(SlotPath.escape(sb.toString()), compo = new BFolder()); 
      
    if (compo.get(slotName) == null)
      compo.add(slotName, BString.make(d.getFilePath().getBody()));
    else     
      compo.set(slotName, BString.make(d.getFilePath().getBody()));  

    opts.save();
  }    

////////////////////////////////////////////////////////////////
// BDaemonSessionView
////////////////////////////////////////////////////////////////  
  
  protected void doLoadSession(BDaemonSession session,Context cx)
    throws AuthenticationException
  {
    // Restores the local and remote directories for a newly loaded session and sets the pane
    // headings. A ConnectException is swallowed, which leaves the choices and labels at whatever
    // state they reached before the failure.
    try
    {
      session.reloadHostProperties();
      
      FilePath path = loadPreferredDir("localPath");
      // With no saved preference the path "!" is used, and if that lookup finds nothing the local
      // side falls back to the system home directory.
      if (path == null)
        path = new FilePath("!");
      BDirectory localDir = (BDirectory) BFileSystem.INSTANCE.findFile(path);
      if (localDir == null)
        localDir = BFileSystem.INSTANCE.getSysHome();
            
      // Tables are not loaded here. They are filled only by the dir-changed handlers, which run
      // when a choice fires dirModified.
      localDirChoice.setDirectory(localDir);
      localLabel.setText(getLexicon().getText("FileTransferClient.local.heading"));
      localLabel.setImage(BImage.make(BLocalHost.INSTANCE.getIcon()));

      path = loadPreferredDir("remotePath");
      if (path == null)
        path = new FilePath("!");
        
      session.getFileSpace().listFiles();
      // make can return null for a saved remote path that can no longer be used. In that case it
      // is retried once with "!", and the second result is not checked.
      BDaemonDirectoryStore dBase = 
        BDaemonDirectoryStore.make(session.getFileSpace(), path,false, true, true, null);
      if (dBase == null)
      {
        path = new FilePath("!");
        dBase = 
          BDaemonDirectoryStore.make(session.getFileSpace(), path,false, true, true, null);        
      }
    
      // Remote directories are BDirectory wrappers around a BDaemonDirectoryStore, which
      // doHandleRemoteDirChanged relies on when it casts the store.
      BDirectory remoteDir = new BDirectory(dBase);
      remoteDirChoice.setDirectory(remoteDir);
      
      // The heading text takes the session's remote address as its first argument.
      remoteLabel.setText(getLexicon().getText("FileTransferClient.remote.heading",
        new Object[] { session.getRemoteAddressString() }));
      remoteLabel.setImage(BImage.make(session.getIcon()));
    }
    catch(ConnectException e)
    {
    }
  }

////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////// 
  
  public void doHandleLocalDirChanged()
  {
    // Runs through the handleLocalDirChanged action. The enterBusy/exitBusy pair is held by
    // finally, so the busy state ends even if loading fails. The order is load, then recompute the
    // up command, then save, so a failed load skips both the up-command update and the saved
    // preference.
    BDirectory dir = localDirChoice.getDirectory();
    BWbShell shell = getWbShell();
      
    try 
    { 
      shell.enterBusy(); 
      localTable.load(dir,this);
      upLocalCommand.checkEnabled(dir);
      savePreferredDir("localPath",dir);
    } 
    finally
    {
      shell.exitBusy(); 
    }      
  }
  
  public void doHandleRemoteDirChanged()
  {
    // Same sequence as doHandleLocalDirChanged for the remote side.
    BDirectory dir = remoteDirChoice.getDirectory();
    BWbShell shell = getWbShell();
      
    try 
    { 
      shell.enterBusy(); 
      remoteTable.load(dir,this);
      // The cast expects the directory's store to be a BDaemonDirectoryStore. Directories built in
      // this class for the remote side satisfy this.
      upRemoteCommand.checkEnabled((BDaemonDirectoryStore)dir.getStore());
      savePreferredDir("remotePath",dir);
    } 
    finally
    {
      shell.exitBusy(); 
    }      
  }

////////////////////////////////////////////////////////////////
// CommandBindings.Support
////////////////////////////////////////////////////////////////

  public void setBoundCommandEnabled(Command command,boolean enabled)
  { 
    // Delete ignores the enabled argument: one instance serves both tables, and it stays enabled
    // while either table has a selection. For example, with two local rows selected and none
    // remote, a disable request from the remote table still leaves delete enabled. Other disable
    // requests pass straight through. Change-directory also requires the first selected file to be
    // a BDirectory; index 0 is read only when enabled is true, which under its singleSelection
    // policy means a row is selected.
    if (command == deleteCommand) 
    {
      deleteCommand.setEnabled(
        !localTable.getSelection().isEmpty() || 
         !remoteTable.getSelection().isEmpty()); 
    }
    else if (!enabled)
      command.setEnabled(enabled); 
    else if (command == changeLocalDirCommand)
      command.setEnabled(localTable.getSelectedFiles()[0] instanceof BDirectory);
    else if (command == changeRemoteDirCommand)
      command.setEnabled(remoteTable.getSelectedFiles()[0] instanceof BDirectory);                  
    else 
      command.setEnabled(enabled);
  }
  
////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////    
  
  static class DeleteCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public DeleteCommand(BFileTransferClient client) 
    { 
      // Starts disabled until a selection enables it through setBoundCommandEnabled.
      super(client,TYPE.getModule(),"FileTransferClient.delete"); 
      this.client = client;
      setEnabled(false);
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        // When both tables have rows selected, only the local rows are deleted.
        if (client.localTable.getSelection().getRows().length > 0)
          client.localTable.doDelete();
        else  
          client.remoteTable.doDelete();
      } 
      catch (Throwable t) 
      {
        // Any failure, including unchecked ones, is reported through CommandUtil.error, so the
        // asynchronous invocation does not end with an unhandled throwable.
        CommandUtil.error(this,t);
      }
    }
    
    ///////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////
    
    private final BFileTransferClient client;
  }      
  
  /**
   * Reloads just the table it was built for. Each table gets its own instance.
   */
  static class RefreshCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public RefreshCommand(BFileTransferClient client,BDirectoryTable table) 
    { 
      super(client,TYPE.getModule(),"FileTransferClient.refresh"); 
      this.client = client;
      this.table = table;
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        table.refresh();
      } 
      catch (Throwable t) 
      {
        CommandUtil.error(this,t);
      }
    }
    
    ///////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////
    
    private BDirectoryTable table;
    private final BFileTransferClient client;
  }  
  
  /**
   * Opens the selected entry of its own table by setting the matching directory choice, which then
   * reloads that table through the dirModified link.
   */
  static class ChangeDirectoryCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public ChangeDirectoryCommand(BFileTransferClient client,BDirectoryTable table) 
    { 
      super(client,TYPE.getModule(),"FileTransferClient.changeDir"); 
      this.client = client;
      this.table = table;
      setEnabled(false);
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      // The cast relies on setBoundCommandEnabled having enabled this command only when the first
      // selected file is a BDirectory.
      BIFile f = table.getSelectedFiles()[0];
      if (table == client.localTable)
        client.localDirChoice.setDirectory((BDirectory)f);
      else
        client.remoteDirChoice.setDirectory((BDirectory)f);
    }
    
    ///////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////
    
    private BDirectoryTable table;
    private final BFileTransferClient client;
  }  
  
  /**
   * Moves the source table's selection into the target table as a mark. Which way the transfer
   * goes depends only on the argument order given in the constructor.
   */
  static class TransferCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public TransferCommand(BFileTransferClient client,
                           BDirectoryTable src,
                           BDirectoryTable target,
                           String lexiconId) 
    { 
      super(client,TYPE.getModule(),lexiconId); 
      this.client = client;
      sourceTable = src;
      targetTable = target;
      setEnabled(false);
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        targetTable.insertTransferData(sourceTable.getSelectedFilesAsMark());
      } 
      catch (Throwable t) 
      {
        CommandUtil.error(this,t);
      }
    }
    
    ///////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////
    
    private BDirectoryTable sourceTable;
    private BDirectoryTable targetTable;
    private final BFileTransferClient client;
  }   
  
  /**
   * Table controller shared by both directory tables, reaching back into the client for
   * cross-table selection and navigation.
   */
  private static class DirectoryTableController
    extends CommandBindings.TableController
  {
    public DirectoryTableController(BFileTransferClient client,CommandBindings bindings)
    {
      super(bindings);
      this.client = client;
    }
    
////////////////////////////////////////////////////////////////
// TableController Override
////////////////////////////////////////////////////////////////    
    
    protected void backgroundPressed(BMouseEvent event)
    {
      // Clicking empty space in either table clears the selection in both tables. This keeps the
      // shared delete command from acting on rows left selected in the other table.
      client.remoteTable.getSelection().deselectAll();
      client.localTable.getSelection().deselectAll();
      super.backgroundPressed(event); 
    }
   
    protected void cellDoubleClicked(BMouseEvent event,int row,int col)
    { 
      // Double-clicking a directory row navigates into it through that side's choice;
      // double-clicks on file rows do nothing.
      BDirectoryTable t = (BDirectoryTable)getTable();
      if (t.isDirectory(row))
      {
        if (t == client.localTable)
          client.localDirChoice.setDirectory(t.getDirectory(row));
        else
          client.remoteDirChoice.setDirectory(t.getDirectory(row));
      }
    } 
    
    public int getTextSearchColumn()
    {
      // Typed-text search matches against the first column.
      return 0;
    }
    
    private final BFileTransferClient client;
  }
  
  /**
   * Prompts for a name and creates a subdirectory in its own table.
   */
  static class MakeSubDirectoryCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public MakeSubDirectoryCommand(BFileTransferClient client,BDirectoryTable table) 
    { 
      super(client,TYPE.getModule(),"FileTransferClient.mkdir"); 
      this.client = client;
      this.table = table;
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        String dirName = BStringPromptDialog.getString(
          table,null,
          client.getLexicon().getText("FileTransferClient.mkdir.dlgTitle"),
          client.getLexicon().getText("FileTransferClient.mkdir.dlgMessage"));
        
        // A cancelled prompt (null) or a blank name is ignored. Otherwise the name is passed on
        // untrimmed.
        if (dirName != null && dirName.trim().length() > 0)
          table.makeSubDirectory(dirName);
      } 
      catch (Throwable t) 
      {
        CommandUtil.error(this,t);
      }
    }
    
    ///////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////
    
    private BDirectoryTable table;
    private final BFileTransferClient client;
  }

  /**
   * Moves the local side to its parent directory and decides whether that move is possible.
   */
  private static class UpLocalCommand extends AsyncCommand
  {
    

    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public UpLocalCommand(BFileTransferClient client) 
    { 
      super(client,TYPE.getModule(),"FileTransferClient.upLocal");
      
      this.client = client;
    }
    
    /**
     * Enabled only when a parent directory exists and its absolute local path differs from the
     * current one. For example, a current directory /opt/data with parent /opt enables the
     * command, while no parent, or a parent that resolves to the same local file, disables it.
     * When the nav parent is not a BDirectory, the parent is found from the normalized path of the
     * local choice's current directory.
     */
    public void checkEnabled(BDirectory dir)
    {
      String dirString = ((BLocalFileStore)dir.getStore()).getLocalFile()
        .getAbsolutePath();
      BINavNode parent = dir.getNavParent();
      
      if (parent == null || !(parent instanceof BDirectory))
      {
        FilePath fp = 
          DaemonFileUtil.getNormalizedFilePath(client.localDirChoice.getDirectory().getStore());
        FilePath parentFp = fp.getParent();
        if (parentFp == null)
          parent = null;
        else
          parent = 
            (BINavNode)BFileSystem.INSTANCE.findFile(
              parentFp);
      }
      
      if (parent != null && parent instanceof BDirectory)
      {
        BDirectory parentDir = (BDirectory)parent;
        BLocalFileStore localStore = (BLocalFileStore)parentDir.getStore();
        // The cast assumes the parent directory is backed by a BLocalFileStore, as local
        // directories are here.
        setEnabled(!dirString.equals(
          localStore.getLocalFile().getAbsolutePath()));
      }
      else
        setEnabled(false);
    }
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        // Parent lookup matches checkEnabled. The selection is cleared before changing directory,
        // so rows from the old listing do not stay selected.
        BDirectory dir = client.localDirChoice.getDirectory();
        BINavNode parent = dir.getNavParent();
        if (parent == null || !(parent instanceof BDirectory))
        {
          FilePath fp = 
            DaemonFileUtil.getNormalizedFilePath(dir.getStore());
          fp = fp.getParent();
          if (fp != null)
            parent = 
              (BINavNode)BFileSystem.INSTANCE.findFile(fp);
        }
        
        if (parent != null && parent instanceof BDirectory)
        {
          client.localTable.getSelection().deselectAll();
          client.localDirChoice.setDirectory((BDirectory)parent);
        }
      }
      catch(Throwable t) 
      {
        CommandUtil.error(this,t);
      }    
    }
    private final BFileTransferClient client;
  }
  
  /**
   * Moves the remote side to its parent path by building a new daemon directory store.
   */
  private static class UpRemoteCommand extends AsyncCommand
  {
    ///////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////
    
    public UpRemoteCommand(BFileTransferClient client) 
    { 
      super(client,TYPE.getModule(),"FileTransferClient.upRemote");
      
      this.client = client;
    }
    
    public void checkEnabled(BDaemonDirectoryStore dBase)
    {
      FilePath fp = 
        DaemonFileUtil.getNormalizedFilePath(dBase);

      // Depth 0 is the root, so for example "!" disables the command while a path two names deep
      // enables it.
      if (fp.depth() == 0)
        setEnabled(false);
      else
        setEnabled(true);
    }      
    
    ///////////////////////////////////////////////////////
    // Command
    ///////////////////////////////////////////////////////
    
    public void doInvokeAsync() 
    {
      try 
      {
        // The selection is cleared first so old rows are not acted on after the listing changes.
        client.remoteTable.getSelection().deselectAll();
        BDirectory dir = client.remoteDirChoice.getDirectory();        
        FilePath fp = 
          DaemonFileUtil.getNormalizedFilePath(dir.getStore());
        fp = fp.getParent();
        
        if (fp != null)
        {
          // Uses the same make flags that doLoadSession uses for the remote root.
          BDaemonDirectoryStore dBase = 
            BDaemonDirectoryStore.make(client.getDaemonSession().getFileSpace(), fp,false,
              true, true,null);
          
          client.remoteDirChoice.setDirectory(new BDirectory(dBase));
        }
      }
      catch(Throwable t) 
      {
        CommandUtil.error(this,t);
      }    
    }
    private final BFileTransferClient client;
  }
 
///////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////    

  public static final Action handleLocalDirChanged =
    newAction(Flags.HIDDEN,null);
  /**
   * Invoking the hidden action dispatches to doHandleLocalDirChanged through the framework's
   * action mechanism. This is the target wired by linkTo in the constructor.
   */
  public void handleLocalDirChanged() { 
    invoke(handleLocalDirChanged,null,null); }
  
  public static final Action handleRemoteDirChanged =
    newAction(Flags.HIDDEN,null);
  /**
   * Action entry point for remote directory changes, handled by doHandleRemoteDirChanged.
   */
  public void handleRemoteDirChanged() { 
    invoke(handleRemoteDirChanged,null,null); }      
    
    /**
     * Read directly by the nested commands and the table controller.
     */
    BDirectoryTable localTable;
    BDirectoryTable remoteTable;  
    
    private AsyncCommand uploadCommand;
    private AsyncCommand downloadCommand;
    private AsyncCommand deleteCommand;
    /**
     * Kept with their concrete types because the dir-changed handlers call checkEnabled on them.
     */
    private UpLocalCommand upLocalCommand;
    private AsyncCommand changeLocalDirCommand;
    private AsyncCommand changeRemoteDirCommand;
    private UpRemoteCommand upRemoteCommand;

  /**
   * The choices own the current directory of each side; tables are reloaded from them.
   */
  private BDirectoryChoice localDirChoice;
  private BDirectoryChoice remoteDirChoice;
  private BLabel localLabel;
  private BLabel remoteLabel; 
    
  /**
   * The type name also serves as the options key in loadPreferredDir and savePreferredDir.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileTransferClient.class);   
}
