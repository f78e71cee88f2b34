package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.GetFileMessage;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * Daemon session view with one editor per remote R2 configuration file. Each save button is
 * disabled on load and after a save, and enabled by edits. Below the editors, tabs hold license
 * installation and the lexicon installer.
 */
public class BR2PlatformConfigurationManager
  extends BDaemonSessionView
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>handleSystemPropertiesContentChanged</code> action.
   */
  public void handleSystemPropertiesContentChanged()
  {
    // invoke runs the hidden action through the framework, which dispatches to
    // doHandleSystemPropertiesContentChanged. The other slot methods below follow the same pattern
    // with their own handlers.
    invoke(handleSystemPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleDriverPropertiesContentChanged</code> action.
   */
  public void handleDriverPropertiesContentChanged()
  {
    invoke(handleDriverPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleBacnetPropertiesContentChanged</code> action.
   */
  public void handleBacnetPropertiesContentChanged()
  {
    invoke(handleBacnetPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleGxPropertiesContentChanged</code> action.
   */
  public void handleGxPropertiesContentChanged()
  {
    invoke(handleGxPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleStatusColorsPropertiesContentChanged</code> action.
   */
  public void handleStatusColorsPropertiesContentChanged()
  {
    invoke(handleStatusColorsPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleObixPropertiesContentChanged</code> action.
   */
  public void handleObixPropertiesContentChanged()
  {
    invoke(handleObixPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleObixInternalPropertiesContentChanged</code> action.
   */
  public void handleObixInternalPropertiesContentChanged()
  {
    invoke(handleObixInternalPropertiesContentChanged, null, null);
  }

  /**
   * Slot for the <code>handleTimeZonePropertiesContentChanged</code> action.
   */
  public void handleTimeZonePropertiesContentChanged()
  {
    invoke(handleTimeZonePropertiesContentChanged, null, null);
  }

  /**
   * Action called with remote daemon system.properties editor text is modified.
   * This causes the save system.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleSystemPropertiesContentChanged = newAction(Flags.HIDDEN,null);

  /**
   * Action called with remote daemon driver.properties editor text is modified.
   * This causes the save driver.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleDriverPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon bacnet.properties editor text is modified.
   * This causes the save bacnet.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleBacnetPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon gx.properties editor text is modified.
   * This causes the save gx.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleGxPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon statusColors.properties editor text is modified.
   * This causes the save statusColors.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleStatusColorsPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon obix.properties editor text is modified.
   * This causes the save obix.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleObixPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon obixInternal.properties editor text is modified.
   * This causes the save obixInternal.properties button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleObixInternalPropertiesContentChanged = newAction(Flags.HIDDEN, null);

  /**
   * Action called with remote daemon TimeZone.txt editor text is modified.
   * This causes the save TimeZone.txt button to be enabled so the changes could
   * be written back on user request.
   */
  public static final Action handleTimeZonePropertiesContentChanged = newAction(Flags.HIDDEN, null);

////////////////////////////////////////////////////////////////
// type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BR2PlatformConfigurationManager.class);

  /**
   * Returns <code>TYPE</code>.
   *
   * @returns <code>TYPE</code>.
   * @see javax.baja.sys.BObject#getType
   */
  public Type getType() { return TYPE; }

  /**
   * Default constructor.
   */
  public BR2PlatformConfigurationManager()
  {
    // Label and File editor vertical pane.
    BGridPane fileEditorPane = new BGridPane(2);
    // Two columns: addFileEditorToPane adds one label/widget pair per file, so each file takes one
    // row in this pane.
    fileEditorPane.setValign(BValign.top);
    fileEditorPane.setHalign(BHalign.left);
    fileEditorPane.setColumnAlign(BHalign.left);
    fileEditorPane.setColumnGap(10);
    fileEditorPane.setRowGap(6);
    fileEditorPane.setColorRows(false);

    systemPropertiesPane = new BTextEditorPane("", 20, 80, true);
    // The path constants are static and already set when the constructor runs. Each command is
    // made before its button because the button is built from the command.
    saveSystemPropertiesCommand = new SaveFileCommand(this, this, systemPropertiesPane, systemPropertiesPath);
    saveSystemPropertiesButton = new BButton(saveSystemPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, systemPropertiesPane, handleSystemPropertiesContentChanged,
      saveSystemPropertiesCommand, systemPropertiesPath, saveSystemPropertiesButton,
      "BR2PlatformConfiguration.systemPropertiesFile");

    driverPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveDriverPropertiesCommand = new SaveFileCommand(this, this, driverPropertiesPane, driverPropertiesPath);
    saveDriverPropertiesButton = new BButton(saveDriverPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, driverPropertiesPane, handleDriverPropertiesContentChanged,
      saveDriverPropertiesCommand, driverPropertiesPath, saveDriverPropertiesButton,
      "BR2PlatformConfiguration.driverPropertiesFile");

    bacnetPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveBacnetPropertiesCommand = new SaveFileCommand(this, this, bacnetPropertiesPane, bacnetPropertiesPath);
    saveBacnetPropertiesButton = new BButton(saveBacnetPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, bacnetPropertiesPane, handleBacnetPropertiesContentChanged,
      saveBacnetPropertiesCommand, bacnetPropertiesPath, saveBacnetPropertiesButton,
      "BR2PlatformConfiguration.bacnetPropertiesFile");

    timeZonePropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveTimeZonePropertiesCommand = new SaveFileCommand(this, this, timeZonePropertiesPane, timeZonePropertiesPath);
    saveTimeZonePropertiesButton = new BButton(saveTimeZonePropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, timeZonePropertiesPane, handleTimeZonePropertiesContentChanged,
      saveTimeZonePropertiesCommand, timeZonePropertiesPath, saveTimeZonePropertiesButton,
      "BR2PlatformConfiguration.timeZonePropertiesFile");

    statusColorsPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveStatusColorsPropertiesCommand = new SaveFileCommand(this, this, statusColorsPropertiesPane, statusColorsPropertiesPath);
    saveStatusColorsPropertiesButton = new BButton(saveStatusColorsPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, statusColorsPropertiesPane, handleStatusColorsPropertiesContentChanged,
      saveStatusColorsPropertiesCommand, statusColorsPropertiesPath, saveStatusColorsPropertiesButton,
      "BR2PlatformConfiguration.statusColorsPropertiesFile");

    gxPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveGxPropertiesCommand = new SaveFileCommand(this, this, gxPropertiesPane, gxPropertiesPath);
    saveGxPropertiesButton = new BButton(saveGxPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, gxPropertiesPane, handleGxPropertiesContentChanged,
      saveGxPropertiesCommand, gxPropertiesPath, saveGxPropertiesButton,
      "BR2PlatformConfiguration.gxPropertiesFile");

    obixPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveObixPropertiesCommand = new SaveFileCommand(this, this, obixPropertiesPane, obixPropertiesPath);
    saveObixPropertiesButton = new BButton(saveObixPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, obixPropertiesPane, handleObixPropertiesContentChanged,
      saveObixPropertiesCommand, obixPropertiesPath, saveObixPropertiesButton,
      "BR2PlatformConfiguration.obixPropertiesFile");

    obixInternalPropertiesPane = new BTextEditorPane("", 20, 80, true);
    saveObixInternalPropertiesCommand = new SaveFileCommand(this, this, obixInternalPropertiesPane, obixInternalPropertiesPath);
    saveObixInternalPropertiesButton = new BButton(saveObixInternalPropertiesCommand, true, true);
    addFileEditorToPane(fileEditorPane, obixInternalPropertiesPane, handleObixInternalPropertiesContentChanged,
      saveObixInternalPropertiesCommand, obixInternalPropertiesPath, saveObixInternalPropertiesButton,
      "BR2PlatformConfiguration.obixInternalPropertiesFile");

    // Set especial padding around files pane.
    BBorderPane fileEditorBorderPane = new BBorderPane(fileEditorPane, 10, 10, 10, 10);
    fileEditorBorderPane.setBorder(BBorder.groove);
    fileEditorBorderPane.setLabel(LabelUtil.makeLabel(
      BR2PlatformTool.LEX.getText("BR2PlatformConfiguration.file.border.label"), true, BHalign.left));

    // License properties.
    // Vertical edge pane.
    BGridPane licenseEditorPane = new BGridPane(1);
    licenseEditorPane.setValign(BValign.fill);
    licenseEditorPane.setHalign(BHalign.fill);
    licenseEditorPane.setColumnAlign(BHalign.fill);
    licenseEditorPane.setRowAlign(BValign.fill);
    licenseEditorPane.setStretchColumn(0);
    // Given the add order below (host id label, editor, button), row 1 is the license editor, so
    // it takes the spare height. Reordering the adds moves the stretch to another widget.
    licenseEditorPane.setStretchRow(1);

    licensePropertiesPane = new BTextEditorPane("", 30, 100, false);
    installLicenseCommand = new InstallLicenseCommand(this, this);
    installLicenseButton = new BButton(installLicenseCommand, true, true);
    BGridPane buttonPane = new BGridPane(1);
    buttonPane.setValign(BValign.center);
    buttonPane.setHalign(BHalign.center);
    buttonPane.setColumnAlign(BHalign.center);
    buttonPane.setRowAlign(BValign.center);
    buttonPane.add(null, installLicenseButton);
    r2HostIDLabel = new BLabel();
    licenseEditorPane.add(null, left(r2HostIDLabel));
    licenseEditorPane.add(null, licensePropertiesPane);
    licenseEditorPane.add(null, buttonPane);

    // lexicon installer.
    lexiconInstaller = new BR2LexiconInstaller();

    // add TabbedPane.
    BTabbedPane tabbedPane = new BTabbedPane();
    tabbedPane.setPaintFullBorder(true);
    tabbedPane.addPane(new BLabelPane(
      LexiconText.make(TYPE, "BR2PlatformConfiguration.license.label").getText(BFacets.NULL),
      BImage.make(BIcon.std("doc.png")), new BBorderPane(licenseEditorPane)));
    tabbedPane.addPane(new BLabelPane(
      LexiconText.make(TYPE, "BR2PlatformConfiguration.lexicon.label").getText(BFacets.NULL),
      BImage.make(BIcon.std("text.png")), new BBorderPane(lexiconInstaller)));

    // Adding a vertical padding pane to separate file section from the rest.
    BEdgePane edgePane = new BEdgePane(fileEditorBorderPane, null, null, null,
      new BBorderPane(tabbedPane, BInsets.make(10, 0, 0, 0)));

    BBrush controlBackground = Theme.scrollPane().getControlBackground();
    BScrollPane scrollPane = new BScrollPane(edgePane);
    scrollPane.setBorderPolicy(BScrollBarPolicy.never);
    scrollPane.setViewportBackground(controlBackground);

    setContent(scrollPane);
  }

  /**
   * When a session is loaded, read the remote configuration and license
   * files into their editors and bind the save and install commands
   * to the session.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {

    loadPropertyFile(session, systemPropertiesPath, systemPropertiesPane,
      "Error reading remote system.properties" ,
      "Error connecting to remote system.properties",
      "Error reading remote system.properties");

    loadPropertyFile(session, driverPropertiesPath, driverPropertiesPane,
      "Error reading remote driver.properties",
      "Error connecting to remote driver.properties",
      "Error reading remote driver.properties");

    loadPropertyFile(session, gxPropertiesPath, gxPropertiesPane, "Error reading remote gx.properties",
      "Error connecting to remote gx.properties",
      "Error reading remote gx.properties");

    loadPropertyFile(session, statusColorsPropertiesPath, statusColorsPropertiesPane,
      "Error reading remote statusColors.properties",
      "Error connecting to remote statusColors.properties",
      "Error reading remote statusColors.properties");

    loadPropertyFile(session, timeZonePropertiesPath, timeZonePropertiesPane, "Error reading remote timeZone.txt",
      "Error connecting to remote timeZone.txt",
      "Error reading remote timeZone.txt");

    loadPropertyFile(session, bacnetPropertiesPath, bacnetPropertiesPane, "Error reading remote bacnet.properties",
      "Error connecting to remote bacnet.properties",
      "Error reading remote bacnet.properties");

    loadPropertyFile(session, obixInternalPropertiesPath, obixInternalPropertiesPane,
      "Error reading remote obixInternal.properties", "Error connecting to remote obixInternal.properties",
      "Error reading remote obixInternal.properties");

    loadPropertyFile(session, obixPropertiesPath, obixPropertiesPane, "Error reading remote obix.properties",
      "Error connecting to remote obix.properties",
      "Error reading remote obix.properties");

    // The save commands receive the session only here, and their session field is null before this
    // point.
    saveDriverPropertiesCommand.setSession(session);
    saveSystemPropertiesCommand.setSession(session);
    saveGxPropertiesCommand.setSession(session);
    saveTimeZonePropertiesCommand.setSession(session);
    saveStatusColorsPropertiesCommand.setSession(session);
    saveBacnetPropertiesCommand.setSession(session);
    saveObixPropertiesCommand.setSession(session);
    saveObixInternalPropertiesCommand.setSession(session);

    // The buttons are disabled only after every load has run. Each one therefore starts disabled
    // however its editor was filled, and only a later edit enables it.
    saveDriverPropertiesButton.setEnabled(false);
    saveSystemPropertiesButton.setEnabled(false);
    saveGxPropertiesButton.setEnabled(false);
    saveTimeZonePropertiesButton.setEnabled(false);
    saveStatusColorsPropertiesButton.setEnabled(false);
    saveBacnetPropertiesButton.setEnabled(false);
    saveObixPropertiesButton.setEnabled(false);
    saveObixInternalPropertiesButton.setEnabled(false);

    // The license pane is filled through loadLicenseText, the same method InstallLicenseCommand
    // calls after an install.
    loadLicenseText(session, cx);
    // This is the host id that checkLicenseHostId compares a chosen license against.
    String hostId = session.getHostProperties().getHostId();
    r2HostIDLabel.setText(lex.getText("BR2PlatformConfiguration.license.hostIdLabel") + " " + hostId);

    // enable license installation.
    installLicenseCommand.setSession(session);
    installLicenseButton.setEnabled(true);

    // loading lexicon view.
    lexiconInstaller.loadValue(session, cx);
  }

  /**
   * Loads license text from remote daemon.
   *
   * @param sess Daemon session
   */
  void loadLicenseText(BDaemonSession sess, Context cx)
  {
    loadPropertyFile(sess, licensePropertiesPath, licensePropertiesPane,
      "Error reading remote license.properties" ,
      "Error connecting to remote license.properties",
      "Error reading remote license.properties");
  }

  /**
   * A helper method to add a file editor field into the configuration GUI.
   *
   * @param parent         parent container.
   * @param editor         a text editor widget.
   * @param enableSaveAct  editor action to enable save button.
   * @param saveCommand    button action to save the modified file.
   * @param path           remote file path.
   * @param saveButton     file save button
   * @param label          label for the editor
   */
  void addFileEditorToPane(BGridPane parent, BTextEditorPane editor, Action enableSaveAct,
                           SaveFileCommand saveCommand, String path, BButton saveButton, String label)
  {
    // Vertical pane that composes the left grid pane.
    BGridPane vPane = new BGridPane(1);
    vPane.setValign(BValign.center);
    vPane.setHalign(BHalign.center);
    vPane.setColumnAlign(BHalign.center);
    vPane.setRowGap(10);
    // Every text change in this editor fires the given action, whose handler enables the matching
    // save button.
    linkTo(null, editor.getEditor(), BTextEditor.textModified, enableSaveAct);
    // The command keeps the button so that it can disable it after a successful save.
    saveCommand.setButton(saveButton);
    vPane.add(null, editor);
    vPane.add(null, saveButton);

    LabelUtil.addLabelWidgetPair(parent,
      LexiconText.make(TYPE, label), new BExpandablePane(new BNullWidget(), vPane), false);
  }

  /**
   * Read the remote file contents and displays in the path text box.
   * On a connection or read error the error text is shown and the pane is disabled.
   *
   * @param sess Daemon session
   */
  void loadPropertyFile(BDaemonSession sess, String remotePath, BTextEditorPane textPane,
                        String error1Label, String error2Label, String error3Label)
  {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    int i = 0;
    byte[] b = new byte[8192];
    InputStream in = null;
    try
    {
      in = sess.getInputStream(new GetFileMessage(new FilePath(remotePath), sess.getFileSpace()));
      // When the daemon returns no stream, the editor keeps whatever text it already had and no
      // error is shown.
      if (in != null)
      {
        bOut.reset();
        // The stream is read in 8192-byte chunks until read reports end of stream. A 20000-byte
        // file arrives as 8192 + 8192 + 3616 bytes.
        while ((i = in.read(b, 0, b.length)) > 0)
        {
          bOut.write(b, 0, i);
        }
        // Bytes are decoded with the client's default charset, the same one SaveFileCommand uses
        // to encode on save.
        textPane.setText(bOut.toString());
        in.close();
      }
    }
    catch (ConnectException e)
    {
      // ConnectException is an IOException, so its handler must come first for the connection
      // message to be shown instead of the read message. Disabling the pane stops the error text
      // from being edited as if it were file content.
      textPane.setText(error2Label);
      textPane.setEnabled(false);
    }
    catch (IOException e)
    {
      textPane.setText(error3Label);
      textPane.setEnabled(false);
    }
    finally
    {
      // On the success path the stream was already closed above. This close covers the paths where
      // reading threw.
      if (in != null) try { in.close(); } catch (IOException e) { }
    }
  }

  /**
   * Left justify.
   */
  private BWidget left(BWidget widget)
  {
    BGridPane grid = new BGridPane(1);
    grid.setHalign(BHalign.left);
    grid.setColumnAlign(BHalign.left);
    grid.add(null, widget);
    return grid;
  }

  /**
   * Enables the system.properties save button.
   */
  public void doHandleSystemPropertiesContentChanged()
  {
    saveSystemPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the driver.properties save button.
   */
  public void doHandleDriverPropertiesContentChanged()
  {
    saveDriverPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the bacnet.properties save button.
   */
  public void doHandleBacnetPropertiesContentChanged()
  {
    saveBacnetPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the gx.properties save button.
   */
  public void doHandleGxPropertiesContentChanged()
  {
    saveGxPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the time zone file save button.
   */
  public void doHandleTimeZonePropertiesContentChanged()
  {
    saveTimeZonePropertiesButton.setEnabled(true);
  }

  /**
   * Enables the statusColors.properties save button.
   */
  public void doHandleStatusColorsPropertiesContentChanged()
  {
    saveStatusColorsPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the obix.properties save button.
   */
  public void doHandleObixPropertiesContentChanged()
  {
    saveObixPropertiesButton.setEnabled(true);
  }

  /**
   * Enables the obixInternal.properties save button.
   */
  public void doHandleObixInternalPropertiesContentChanged()
  {
    saveObixInternalPropertiesButton.setEnabled(true);
  }

////////////////////////////////////////////////////////////////
// Methods to save the modified content into the file.
////////////////////////////////////////////////////////////////

  /**
   * Save the editor pane text into a remote file.
   */
  static class SaveFileCommand extends Command
  {

    SaveFileCommand(BR2PlatformConfigurationManager owner, BWidget ownerWidget, 
                    BTextEditorPane propertyPane, String filePath)
    {
      super(ownerWidget, BR2PlatformTool.LEX.getText("BR2PlatformConfiguration.saveFile"));
      
      manager = owner;
      paneToSave = null;
      button = null;
      remoteFilePath = null;
      session = null;

      remoteFilePath = filePath;
      paneToSave = propertyPane;
    }

    public CommandArtifact doInvoke()
      throws ConnectException
    {
      // session stays null until doLoadSession calls setSession, so this must run only after a
      // session has been loaded.
      FileTransferMessage ftm = new FileTransferMessage(session.getFileSpace());
      // The whole editor text is sent as the content of remoteFilePath, encoded with the client's
      // default charset.
      ftm.addElement(new ByteArrayFileTransferElement(new FilePath(remoteFilePath),
                                                      paneToSave.getText().getBytes(), session.getFileSpace()));
      DaemonFileUtil.transfer(session, ftm, null);
      // This is reached only if the transfer returned normally. When the transfer throws, the
      // button stays enabled so the user can retry the save.
      if (button != null) button.setEnabled(false);
      return null;
    }

    /**
     * Set BDaemonSession for remote boot daemon.
     *
     * @param daemonSession  Session
     */
    public void setSession(BDaemonSession daemonSession)
    {
      session = daemonSession;
    }

    /**
     * Set the save button, which is disabled after a save.
     */
    public void setButton(BButton button)
    {
      this.button = button;
    }
    
    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    BTextEditorPane paneToSave = null;
    BButton button = null;
    String remoteFilePath = null;
    BDaemonSession session = null;

    private final BR2PlatformConfigurationManager manager;
    
  } // end SaveFileCommand nested class

  /**
   * Install remote license.properties file.
   */
  static class InstallLicenseCommand
    extends Command
  {
    InstallLicenseCommand(
      BR2PlatformConfigurationManager owner, 
      BWidget paramBWidget)
    {
      super(paramBWidget, BR2PlatformTool.LEX.getText("BR2PlatformConfiguration.installLicense"));
      manager = owner;
      session = null;
    }

    public CommandArtifact doInvoke()
      throws ConnectException
    {
      BFileChooser bfc = BFileChooser.makeOpen(getOwner());
      String dirName = BR2PlatformToolOptions.make().getLocalR2Installation();
      // The chooser opens in the configured local R2 installation. That path must name an existing
      // directory, because the lookup result is cast to BDirectory.
      bfc.setCurrentDirectory(((BDirectory)BFileSystem.INSTANCE.findFile(new FilePath(dirName))).getOrdInHost());
      bfc.setDefaultFileName("license.properties");
      bfc.addFilter(new ExtFileFilter(BR2PlatformTool.LEX.getText("R2PlatformTool.license.description"), "properties"));
      BOrd bo = bfc.show();
      // A null ord means the user cancelled, so nothing is sent.
      if (bo == null) return null;
      BIFile licenseFile = (BIFile)bo.get();
      // The chosen license is checked against the remote host id before any transfer, so a license
      // naming another host never reaches the daemon. When the check fails, checkLicenseHostId has
      // already shown the reason.
      if (!checkLicenseHostId(manager, licenseFile, session.getHostProperties().getHostId()))
      {
        return null;
      }

      // The chosen local file is sent to license.properties under NIAGARAR2_HOME, not to a path
      // taken from the chooser.
      FileTransferMessage ftm = new FileTransferMessage(session.getFileSpace());
      ftm.addElement(new FileFileTransferElement(new FilePath(licensePropertiesPath),
                                            licenseFile, session.getFileSpace()));
      DaemonFileUtil.transfer(session, ftm, null);

      // Reading the file back makes the license pane show what the daemon now holds.
      manager.loadLicenseText(session, BFacets.NULL);
      return null;
    }

    public void setSession(BDaemonSession paramBDaemonSession)
    {
      session = paramBDaemonSession;
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    BDaemonSession session = null;

    private final BR2PlatformConfigurationManager manager;

  } // end InstallLicenseCommand

  /**
   * Whether the R2 licence file names the host id, as Install Licence
   * checks it; if not, says so in a dialog.
   */
  public static boolean checkLicenseHostId(BWidget owner, BIFile licenseFile, String remoteHostId)
  {
    boolean correctHostId = false, foundhostId = false;
    BufferedReader reader = null;

    try
    {
      // Any exception while opening or reading leaves both flags as they were, so an unreadable
      // file returns false. If the failure came before a hostId line was reached, the dialog
      // reports a missing host id rather than a read error.
      reader = new BufferedReader(new InputStreamReader(licenseFile.getInputStream()));
      String line = reader.readLine();
      while (line != null)
      {
        // Only the first line containing "hostId=" anywhere in it is examined. The loop breaks
        // after that line whether or not it matches, so a later hostId line is never seen.
        if (line.indexOf("hostId=") != -1)
        {
          foundhostId = true;
          // The value is everything after the first '=' on the line, untrimmed and compared
          // case-sensitively, so "hostId=ABC " does not match a remote id of "ABC".
          int pos = line.indexOf('=');
          String hostId = line.substring(pos + 1);
          // compare the license hostId with the remote host's hostId
          if (hostId.equals(remoteHostId))
          {
            correctHostId = true;
          }
          break;
        }
        line = reader.readLine();
      }
    }
    catch (Exception e) { }
    finally
    {
      try
      {
        // If opening the stream failed, reader is still null here, and the resulting exception
        // from close is absorbed by the catch below.
        reader.close();
      }
      catch (Exception e) { }
    }
    // A dialog is shown only on rejection. It gives the bad-host-id message when a hostId line was
    // found but differed, and the no-host-id message otherwise. Callers get only the boolean and
    // need not report the reason again.
    if (!correctHostId)
    {
      if (foundhostId)
        BDialog.error(owner, BR2PlatformTool.LEX.get("R2PlatformTool.license.badHostIdError"));
      else
        BDialog.error(owner, BR2PlatformTool.LEX.get("R2PlatformTool.license.noHostIdError"));
    }
    return correctHostId;
  }

////////////////////////////////////////////////////////////////
// Member Variables
////////////////////////////////////////////////////////////////

  private BButton saveDriverPropertiesButton = null;
  private BButton saveSystemPropertiesButton = null;
  private BButton saveGxPropertiesButton = null;
  private BButton saveTimeZonePropertiesButton = null;
  private BButton saveStatusColorsPropertiesButton = null;
  private BButton saveBacnetPropertiesButton = null;
  private BButton saveObixPropertiesButton = null;
  private BButton saveObixInternalPropertiesButton = null;
  private BButton installLicenseButton = null;

  // file save commands
  private SaveFileCommand saveDriverPropertiesCommand = null;
  private SaveFileCommand saveSystemPropertiesCommand = null;
  private SaveFileCommand saveGxPropertiesCommand = null;
  private SaveFileCommand saveTimeZonePropertiesCommand = null;
  private SaveFileCommand saveStatusColorsPropertiesCommand = null;
  private SaveFileCommand saveBacnetPropertiesCommand = null;
  private SaveFileCommand saveObixPropertiesCommand = null;
  private SaveFileCommand saveObixInternalPropertiesCommand = null;

  // install license command
  private InstallLicenseCommand installLicenseCommand = null;

  // file pane
  private BTextEditorPane systemPropertiesPane = null;
  private BTextEditorPane driverPropertiesPane = null;
  private BTextEditorPane bacnetPropertiesPane = null;
  private BTextEditorPane gxPropertiesPane = null;
  private BTextEditorPane timeZonePropertiesPane = null;
  private BTextEditorPane statusColorsPropertiesPane = null;
  private BTextEditorPane obixPropertiesPane = null;
  private BTextEditorPane obixInternalPropertiesPane = null;

  private Lexicon lex = Lexicon.make("platDaemon");
  private BLabel r2HostIDLabel = null;

  private BTextEditorPane licensePropertiesPane = null;

  private BR2LexiconInstaller lexiconInstaller = null;

  /**
   * Every remote path below is built from this prefix, so changing it moves all nine files
   * together.
   */
  public static final String NIAGARAR2_HOME = new String("/niagara/niagaraR2/");

  private static final String systemPropertiesPath = new String(NIAGARAR2_HOME + "sys/system.properties");
  private static final String driverPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/drivers.properties");
  private static final String statusColorsPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/statusColors.properties");
  private static final String timeZonePropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/timezones.txt");
  private static final String obixPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/obix.properties");
  private static final String obixInternalPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/obixInternal.properties");
  private static final String gxPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/gx.properties");
  private static final String bacnetPropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/bacnet.properties");
  private static final String licensePropertiesPath = new String(NIAGARAR2_HOME + "rel/nre/lib/license.properties");

}
