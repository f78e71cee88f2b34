/*
 * Hosts four R2 tools in tabs: software transfer, station transfer, platform configuration and
 * database administration. Above them is a read-only field holding the local R2 installation
 * directory. A text change in that field fires handleR2InstallationChanged. That handler validates
 * the path with verifyR2Path, then either saves it to BR2PlatformToolOptions and reloads all four
 * tools, or swaps the tabs for a warning pane. doLoadSession keeps the session for those reloads
 * and asks for an installation through a dialog when the stored one fails validation. It disables
 * the view when the remote host has no /niagara/niagaraR2 directory.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.ui.util.BToolTipTextField;
import com.tridium.platform.ui.util.LabelUtil;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;

public class BR2PlatformTool 
  extends BDaemonSessionView
{

// Fields
//////////////////////////////////////////////////////////////// 
  
  BGridPane installationPane = null;
  /**
   * Not user-editable; its text is set by BrowseR2InstallationCommand and by doLoadSession.
   */
  BToolTipTextField r2InstallationDirectoryTextEditor = null;
  BrowseR2InstallationCommand r2InstallationCommand = null;
  BButton r2InstallationDirectoryButton = null;
  /**
   * Hidden action that the constructor links to the field's textModified topic; it runs
   * doHandleR2InstallationChanged.
   */
  public static final Action handleR2InstallationChanged = newAction(Flags.HIDDEN, null);
  
  /**
   * Its centre is switched between toolsBorderPane and invalidDirectoryWarningPane depending on
   * whether the current path passes verifyR2Path.
   */
  BEdgePane mainPane = null;
  BGridPane invalidDirectoryWarningPane = null;
  
  BBorderPane toolsBorderPane;
  
  /**
   * The two transfer clients are the same class and differ only in the transfer type set in the
   * constructor.
   */
  BR2FileTransferClient softwareManager = null;
  BR2FileTransferClient stationManager = null;
  BR2PlatformConfigurationManager platformManager = null;
  BR2DbAdministration dbManager = null;
  
////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////
  
  private BDaemonSession session = null;
  /**
   * Created once in the constructor; holds the persisted local R2 installation path that
   * doLoadSession reads and the change handler saves.
   */
  private BR2PlatformToolOptions options = null;
  
////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////
  
  public static final Lexicon LEX = Lexicon.make("platDaemon");   
  protected static final Log log = Log.getLog("R2PlatformTool");
  
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  public void handleR2InstallationChanged()
  {
    // Goes through the component action mechanism, which runs doHandleR2InstallationChanged.
    invoke(handleR2InstallationChanged, null, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2PlatformTool.class);
  
////////////////////////////////////////////////////////////////
// Constructor / Initialization
////////////////////////////////////////////////////////////////
  
  public BR2PlatformTool()
  {
    // Two columns, a label and then the path field with its browse button; column 1 stretches to
    // take spare width.
    installationPane = new BGridPane( 2 );
    installationPane.setRowAlign( BValign.center );
    installationPane.setHalign( BHalign.left );
    installationPane.setColumnAlign( BHalign.left );
    installationPane.setRowGap( 5.0 );
    installationPane.setStretchColumn( 1 );
    
    r2InstallationDirectoryTextEditor = new BToolTipTextField( "", 32 );
    r2InstallationDirectoryTextEditor.setCaretBlinking( false );
    // Read-only, so the path can change only through the browse button or doLoadSession.
    r2InstallationDirectoryTextEditor.setEditable( false );
  
    r2InstallationDirectoryButton = new BButton();
    r2InstallationDirectoryButton.setButtonStyle( BButtonStyle.toolBar );
    r2InstallationCommand = new BrowseR2InstallationCommand( this, r2InstallationDirectoryTextEditor );
    // The browse command supplies the button's icon and its behaviour.
    r2InstallationDirectoryButton.setCommand( r2InstallationCommand, true, true );
    
    BGridPane pane = new BGridPane( 2 );
    pane.setRowAlign( BValign.center );
    pane.setHalign( BHalign.left );
    pane.setColumnAlign( BHalign.left );
    pane.add( null, r2InstallationDirectoryTextEditor );
    pane.add( null, r2InstallationDirectoryButton );
  
    // Connects the field's text changes to the validation and reload in
    // doHandleR2InstallationChanged.
    linkTo( r2InstallationDirectoryTextEditor, BTextField.textModified, handleR2InstallationChanged );
    
    installationPane.add( null, LabelUtil.makeLabel( LexiconText.make( TYPE, "R2PlatformTool.installationChoiceLabel" ), false ) );
    installationPane.add( null, pane );
    
    // A single centred error icon and message, shown in place of the tabs when the installation
    // path is invalid.
    invalidDirectoryWarningPane = new BGridPane(1);    
    invalidDirectoryWarningPane.setRowAlign( BValign.center );
    invalidDirectoryWarningPane.setColumnAlign( BHalign.center );
    invalidDirectoryWarningPane.setHalign( BHalign.center );
    invalidDirectoryWarningPane.setValign( BValign.center );
    invalidDirectoryWarningPane.setUniformColumnWidth( false );
    invalidDirectoryWarningPane.setUniformRowHeight( false );
    
    BLabel invalidDirectoryLabel = new BLabel();
    invalidDirectoryLabel.setImage( BImage.make( "module://icons/x32/error.png" ) );
    invalidDirectoryLabel.setValign( BValign.center );
    invalidDirectoryLabel.setHalign( BHalign.center );
    invalidDirectoryLabel.setText(
      LexiconText.make( TYPE, "R2PlatformTool.invalidInstallationChoice" ).getText( null ) );
    
    invalidDirectoryWarningPane.add( null, invalidDirectoryLabel );
    
    BTabbedPane tabbedPane = new BTabbedPane();
    // Software and station tabs use one client class; setLocalR2Installation gives both the chosen
    // path when it changes.
    softwareManager = new BR2FileTransferClient();
    softwareManager.setTransferType(BR2TransferTypeEnum.softwareTransfer);
    stationManager = new BR2FileTransferClient();
    stationManager.setTransferType(BR2TransferTypeEnum.stationTransfer);
    platformManager = new BR2PlatformConfigurationManager();
    dbManager = new BR2DbAdministration();
    
    tabbedPane.addPane( 
            new BLabelPane( 
              LexiconText.make( TYPE, "R2PlatformTool.softwareLabel" ).getText( BFacets.NULL ), 
              BImage.make( BIcon.std("modules.png") ), 
              new BBorderPane(softwareManager) )
           );
    tabbedPane.addPane( 
            new BLabelPane( 
              LexiconText.make( TYPE, "R2PlatformTool.stationLabel" ).getText( BFacets.NULL ), 
              BImage.make( BIcon.std("r2/station.png") ), 
              new BBorderPane(stationManager) )
           );
    tabbedPane.addPane( 
            new BLabelPane( 
              LexiconText.make( TYPE, "R2PlatformTool.platformLabel" ).getText( BFacets.NULL ), 
              BImage.make( BIcon.std("platform.png") ), 
              new BBorderPane(platformManager) )
           );
    tabbedPane.addPane( 
            new BLabelPane( 
              LexiconText.make( TYPE, "R2PlatformTool.dbLabel" ).getText( BFacets.NULL ), 
              BImage.make( BIcon.std("database.png") ), 
              new BBorderPane(dbManager) )
           );
    
    options = BR2PlatformToolOptions.make();    
    
    mainPane = new BEdgePane();
    BBorderPane installationBorderPane = new BBorderPane( 
      installationPane, 
      LabelUtil.makeLabel( LexiconText.make( TYPE, "R2PlatformTool.installationBorderLabel" ), true )
    );
    
    mainPane.setTop( installationBorderPane );
    // toolsBorderPane is kept in a field so the change handler can restore the tabs after the
    // warning pane was shown.
    mainPane.setCenter( 
      toolsBorderPane = 
        new BBorderPane( 
          tabbedPane, 
          BInsets.make( 5.0, 0.0, 0.0, 0.0 ) 
        ) 
      );
    
    this.setContent( mainPane );
  }

////////////////////////////////////////////////////////////////
// BDaemonSessionView
////////////////////////////////////////////////////////////////
  
  @Override
  protected final void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {      
    // Stored for the later reloads in doHandleR2InstallationChanged, which have no session
    // parameter.
    this.session = session;
    
    String installationPath = options.getLocalR2Installation();
    
    log.trace( "Verifying R2 Installation Path: \"" + installationPath + "\"" );
    
    // A stored path that fails verifyR2Path triggers the selection dialog. Cancelling it or any
    // exception shows the warning pane and ends the load before the remote check.
    if ( !verifyR2Path( installationPath ) )
    {
      try
      {
        BR2InstallationSelectDialog dlg = new BR2InstallationSelectDialog( this );
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        
        if ( dlg.getResult() != BDialog.OK )
        {
          mainPane.setCenter( invalidDirectoryWarningPane );
          return;
        }
        
        // The dialog's choice is not saved here; options are saved only in
        // doHandleR2InstallationChanged once the path validates.
        installationPath = dlg.getInstallation();
      }
      catch ( Exception ex )
      {
        log.error( LEX.get( "R2PlatformTool.installationChoiceDialog.error" ), ex );
        mainPane.setCenter( invalidDirectoryWarningPane );
        return;
      }
    }
    
    // check remote installation
    try
    {
      // A null store means the remote host lacks /niagara/niagaraR2. The user sees an error and
      // the whole main pane is disabled. Any exception during the check also disables it, with no
      // dialog.
      if ( BDaemonDirectoryStore.make( 
              session.getFileSpace(), new FilePath( "/niagara/niagaraR2" ) ) == null )
      {
        BDialog.error( 
          this, 
          LEX.get( "R2PlatformTool.remoteNiagaraR2Missing.title" ), 
          LEX.get( "R2PlatformTool.remoteNiagaraR2Missing.messsage" ) );
        
        mainPane.setEnabled( false );
        return;
      }
    }
    catch( Exception ex )
    {
      mainPane.setEnabled( false );
      return;
    }
    
    // Reached only when both the local and remote checks pass; the field shows the path body.
    r2InstallationDirectoryTextEditor.setText( new FilePath( installationPath ).getBody() );
  }
  
  /**
   * enterBusy is paired with exitBusy in finally, so the shell leaves the busy state even if a
   * reload throws. The options are saved before any tool reloads.
   */
  public final void doHandleR2InstallationChanged()
  {
    BWbShell shell = getWbShell();
    try
    {
      shell.enterBusy();
    
      String modified = r2InstallationDirectoryTextEditor.getText();
      
      if ( !verifyR2Path( modified ) )
      {
        mainPane.setCenter( invalidDirectoryWarningPane );
      }
      else
      {
        mainPane.setCenter( toolsBorderPane );
        
        options.setLocalR2Installation( modified );
        options.save();
        
        // Only the two transfer clients receive the installation path; the platform and database
        // tabs just reload with the stored session.
        softwareManager.setLocalR2Installation( modified );
        stationManager.setLocalR2Installation( modified );
        
        softwareManager.loadValue( session, this.getCurrentContext() );
        stationManager.loadValue( session, this.getCurrentContext() );
        platformManager.loadValue( session, this.getCurrentContext() );
        dbManager.loadValue( session, this.getCurrentContext() );
      }
    }
    finally
    {
      shell.exitBusy();
    }
  }
  
  /**
   * Returns true only for an existing directory whose direct children include directories "nre"
   * and "stations", where nre in turn contains directories bin, jre, lib and modules. Names must
   * match exactly, and other entries are ignored. For example, /opt/r2 with stations/ and
   * nre/{bin,jre,lib,modules} passes, while the same tree without nre/jre fails. A null, empty or
   * whitespace-only path fails at once.
   */
  public static final boolean verifyR2Path( String dirPath )
  {
    if ( dirPath == null )
    {
      return false;
    }
    
    if ( dirPath.trim().length() == 0 )
    {
      return false;
    }
    
    File installDir = new File( dirPath );
    
    if ( !installDir.exists() )
    {
      return false;
    }
    
    if ( !installDir.isDirectory() )
    {
      return false;
    }
    
    File[] files = installDir.listFiles();
    
    File nre = null;
    File stations = null;
    
    File leaf;
    
    for ( int i = 0; i < files.length; i++ )
    {
      leaf = files[i];
      
      if ( leaf.getName().equals( "nre" ) && leaf.isDirectory() )
      {
        nre = leaf;
        continue;
      }
      
      if ( leaf.getName().equals( "stations" ) && leaf.isDirectory() )
      {
        stations = leaf;
        continue;
      }
    }
    
    if ( nre == null || stations == null )
    {
      return false;
    }
    
    files = nre.listFiles();
    // listFiles returns null when nre cannot be listed; that counts as invalid.
    if ( files == null )
    {
      return false;
    }
    
    boolean bin = false;
    boolean jre = false;
    boolean lib = false;
    boolean modules = false;
    
    for ( int i = 0; i < files.length; i++ )
    {
      leaf = files[i];
      
      if ( leaf.getName().equals( "bin" ) && leaf.isDirectory() )
      {
        bin = true;
        continue;
      }
      
      if ( leaf.getName().equals( "jre" ) && leaf.isDirectory() )
      {
        jre = true;
        continue;
      }
      
      if ( leaf.getName().equals( "lib" ) && leaf.isDirectory() )
      {
        lib = true;
        continue;
      }
      
      if ( leaf.getName().equals( "modules" ) && leaf.isDirectory() )
      {
        modules = true;
        continue;
      }
    }
    
    if ( !bin || !jre || !lib || !modules )
    {
      return false;
    }
    
    return true;
  }

////////////////////////////////////////////////////////////////
// BrowseR2InstallationCommand
////////////////////////////////////////////////////////////////
  
  public static class BrowseR2InstallationCommand extends Command
  {
    BToolTipTextField directoryEditor;
    
    /**
     * Built with an empty label; getIcon supplies the button image.
     */
    public BrowseR2InstallationCommand( final BWidget owner, final BToolTipTextField directoryEditor )
    {
      super( owner, "" );
      this.directoryEditor = directoryEditor;
    }
    
    @Override
    public BImage getIcon() 
    { 
      return BImage.make("module://icons/x16/open.png");
    }
    
    @Override
    public CommandArtifact doInvoke() 
    {
      // The chooser starts at the field's current path resolved through BFileSystem. It falls back
      // to the system home when the field is empty or whitespace, or when resolveFile throws
      // UnresolvedException.
      BDirectoryChooser dirChooser = BDirectoryChooser.make( getOwner() );
        
      dirChooser.setTitle( LEX.get( "R2PlatformTool.installationChoiceDialog.title" ) );
      
      String currentSettingString = directoryEditor.getText();
      
      if ( currentSettingString == null || currentSettingString.trim().equals( "" ) )
      {
        dirChooser.setCurrentDirectory( BFileSystem.INSTANCE.getSysHome().getOrdInHost() );
      }
      else
      {
        try
        {
          FilePath currentSetting = new FilePath( currentSettingString );
          
          BIFile currentSettingFile = BFileSystem.INSTANCE.resolveFile( currentSetting );
        
          dirChooser.setCurrentDirectory( BOrd.make( currentSettingFile.toString() ) );
        }
        catch ( UnresolvedException ux )
        {
          dirChooser.setCurrentDirectory( BFileSystem.INSTANCE.getSysHome().getOrdInHost() );
        }
      }
    
      BOrd res = dirChooser.show();
      
      // A null result means the chooser was cancelled, so the field stays unchanged.
      if ( res == null )
      {
        return null;
      }
      
      // The chosen ord is resolved to a file, and its path body goes into the field that the
      // constructor links to handleR2InstallationChanged.
      BIFile file = (BIFile)res.get();

      directoryEditor.setText( file.getFilePath().getBody() );
      
      return null;
    }
  }
    
}
