/*
 * Provides a daemon session view for managing the license files and certificates installed on a
 * remote host. The constructor lays out a host info header, a license list on the left and a
 * certificate list on the right, each with its own command bindings and buttons. doLoadSession
 * stores the session, fills both lists and the header, and enables commands, which stay disabled
 * until a session is present. The import, add-certificate and register commands each work out a
 * LicenseSync (files to add, update or remove) and pass it to sync. sync sends those files to the
 * daemon in one transfer, asks for a license reload or an app restart or reboot, and then reloads
 * both lists.
 */
package com.tridium.platDaemon.ui.licenseinstall;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.json.JSONObject;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.license.BLicenseArchiveFile;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.platform.ui.license.UiUtil;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.platform.ui.util.BFileChooserListView;
import com.tridium.platform.ui.util.BIBeamPane;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.workbench.tools.BRequestLicenseTool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BLicenseManager extends BDaemonSessionView implements CommandBindings.Support {

  public static final Type TYPE = Sys.loadType(BLicenseManager.class);
  /**
   * Stays null until doLoadSession runs; setBoundCommandEnabled keys on this to keep every bound
   * command disabled before then.
   */
  private BDaemonSession session = null;
  private BCertList certs;
  private BLicenseList licenses;
  private BLabel hostNameLabel;
  private BLabel hostIDLabel;
  private BLabel brandLabel;
  /**
   * Static so that the static nested LicenseListModel and the commands can read lexicon text
   * without a manager instance.
   */
  public final static Lexicon lex = Lexicon.make("platDaemon");
  /**
   * Kept so doLoadSession can recompute the enabled state of each list's commands once a session
   * is present.
   */
  private CommandBindings.ListSelection licensesSelection, certsSelection;

  public Type getType() {
    return TYPE;
  }

  public BLicenseManager() {
    final BIBeamPane content = new BIBeamPane();
    // Two columns, so each header row is a bold caption followed by the value label that
    // doLoadSession fills in.
    BGridPane info = new BGridPane(2);
    info.setHalign(BHalign.left);
    info.setValign(BValign.top);
    info.setColumnGap(10);
    info.setRowGap(6);
    info.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicenseManager.hostNameLabel"), true));
    info.add(null, hostNameLabel = new BLabel());
    info.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicenseManager.hostIDLabel"), true));
    info.add(null, hostIDLabel = new BLabel());
    info.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "LicenseManager.brandLabel"), true));
    info.add(null, brandLabel = new BLabel());
    content.setTop(new BBorderPane(info, 0, 0, 6, 0));

// License List
    licenses = new BLicenseList();

    // create commands
    CommandBindings licensesCommands = new CommandBindings();
    // Each command keeps a reference to the manager, so it can reach the session, both lists and
    // sync when it runs.
    ImportLicenseCommand impLic = new ImportLicenseCommand(this, licenses);
    ExportLicenseCommand expLic = new ExportLicenseCommand(this, licenses);
    RegisterCommand register = new RegisterCommand(this, licenses);
    // Import and register need no selection; export and delete need at least one selected license,
    // and view needs exactly one.
    licensesCommands.addCommand(impLic, BCommandEnablePolicy.always);
    licensesCommands.addCommand(register, BCommandEnablePolicy.always);
    licensesCommands.addCommand(expLic, BCommandEnablePolicy.anySelection);
    licensesCommands.addCommand(licenses.getViewCommand(), BCommandEnablePolicy.singleSelection);
    licensesCommands.addCommand(licenses.getDeleteCommand(), BCommandEnablePolicy.anySelection);
    licensesCommands.setDoubleClickCommand(licenses.getViewCommand());
    // Routes the bindings' enable requests through setBoundCommandEnabled, so the session-null
    // check applies on top of the selection policy.
    licensesCommands.setSupport(this);

    // set up licenses  list
    licenses.setController(new FileListController(this, licensesCommands));
    licenses.setSelection(licensesSelection = new CommandBindings.ListSelection(licensesCommands));
    // Multiple selection lets export and delete act on several licenses at once.
    licenses.setMultipleSelection(true);

    BButtonPane licenseButtons = new BButtonPane();
    licenseButtons.setUniformColumnWidth(false);
    licenseButtons.add(impLic);
    licenseButtons.add(expLic);
    licenseButtons.add(licenses.getViewCommand());
    licenseButtons.add(licenses.getDeleteCommand());
    licenseButtons.add(register);
    BLabel licenseLabel = new BLabel(getLexicon().getText("LicenseManager.licenseList.header"));
    content.setLeft(
        new BEdgePane(
            licenseLabel,
            licenseButtons, null, null,
            new BBorderPane(
                new BBorderPane(licenses, BBorder.inset, BInsets.DEFAULT), 4, 0, 10, 0)));
    // The header label is aligned after it is placed in the edge pane; the order makes no
    // difference here.
    licenseLabel.setHalign(BHalign.left);

// Cert List
    certs = new BCertList();

    // create commands
    AddCertCommand addCert = new AddCertCommand(this, certs);
    CommandBindings certsCommands = new CommandBindings();
    // Certificates have no export or register command; adding is always allowed, view needs a
    // single selection and delete needs any selection.
    certsCommands.addCommand(addCert, BCommandEnablePolicy.always);
    certsCommands.addCommand(certs.getViewCommand(),
                             BCommandEnablePolicy.singleSelection);
    certsCommands.addCommand(certs.getDeleteCommand(),
                             BCommandEnablePolicy.anySelection);
    certsCommands.setDoubleClickCommand(certs.getViewCommand());
    certsCommands.setSupport(this);

    // set up certs list
    certs.setController(new FileListController(this, certsCommands));
    certs.setSelection(certsSelection = new CommandBindings.ListSelection(certsCommands));
    certs.setMultipleSelection(true);

    BButtonPane certButtons = new BButtonPane();
    certButtons.setUniformColumnWidth(false);
    certButtons.add(addCert);
    certButtons.add(certs.getViewCommand());
    certButtons.add(certs.getDeleteCommand());
    BLabel certLabel = new BLabel(getLexicon().getText("LicenseManager.certList.header"));
    content.setRight(
        new BEdgePane(
            certLabel,
            certButtons, null, null,
            new BBorderPane(
                new BBorderPane(certs, BBorder.inset, BInsets.DEFAULT), 4, 0, 10, 0)));
    certLabel.setHalign(BHalign.left);

    // The center of the beam pane is only a fixed-size gap that separates the two list columns.
    content.setCenter(new BBox(20, 0));
    setContent(content);
  }

  protected final void doLoadSession(BDaemonSession session, Context cx)
      throws AuthenticationException {
    // The session must be set before the enable states are refreshed below; otherwise
    // setBoundCommandEnabled would still disable everything.
    this.session = session;
    certs.loadValue(session, this);
    // Licenses must be loaded before the brand label is set, because getBrandId reads the brand
    // from the loaded license list.
    licenses.loadValue(session, this);
    hostNameLabel.setText(session.getRemoteAddressString());
    hostIDLabel.setText(getHostId());
    brandLabel.setText(licenses.getBrandId() == null ? "" : licenses.getBrandId());
    // Refreshes command states now that the session is non-null and both lists hold data.
    licensesSelection.setCommandEnabledStates();
    certsSelection.setCommandEnabledStates();
  }

  // declared in CommandBindings.Support
  public void setBoundCommandEnabled(Command cmd, boolean enable) {
    // Without a session every bound command is forced off, whatever its selection policy would
    // allow.
    if (session == null) {
      cmd.setEnabled(false);
    } else {
      cmd.setEnabled(enable);
    }
  }

  /**
   * Reads the local license database for this host and keeps entries that agree on brand. brand
   * starts as the loaded list's brand and is then replaced by each accepted entry's brand.
   * Example: with a null starting brand and entries branded A, A, B, the first A is kept and sets
   * brand to A, the second A is kept, and B is dropped. An entry with a null brand is always kept,
   * and it resets brand to null, so the next entry is kept whatever its brand.
   */
  protected LicenseInfo[] getDatabaseLicenses() throws Exception {
    Array list = new Array(LicenseInfo.class);
    // only consider licenses for this session's brand id
    // get licenses for brand associated with this host based on the database filter method
    VendorLicense[] dbLicenses = LicenseDatabase.LOCAL_INSTANCE.getLicenses(getHostId());
    String brand = getBrandId();
    for (int i = 0; i < dbLicenses.length; ++i) {
      if (dbLicenses[i].getBrandId() == null || brand == null || brand.equals(dbLicenses[i].getBrandId())) {
        list.add(new LicenseInfo(dbLicenses[i], null));
        brand = dbLicenses[i].getBrandId();
      }
    }
    // trim returns a typed array sized to the kept entries; with no matches it is empty, not null.
    return (LicenseInfo[]) list.trim();
  }

  /**
   * Needs doLoadSession to have run, since session is dereferenced directly.
   */
  public String getHostId() {
    return session.getHostProperties().getHostId();
  }

  public String getBrandId() {
    return licenses.getBrandId();
  }


  // Local Classes

  public static class LicenseListModel extends BFileChooserListView.ListModel {
    /**
     * Adds a host ID column to the file chooser's name column.
     */
    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int index) {
      switch (index) {
        case 0:
          return UiLexicon.bajaui.getText("fileChooser.name");
        case 1:
          return lex.getText("LicenseManager.hostIDLabel");
      }
      // Any column index other than 0 or 1 gets an empty header.
      return "";
    }

    /**
     * Column 1 opens and parses the file for each row it shows, so a large directory means one
     * parse per license file displayed.
     */
    public Object getValueAt(int row, int column) {
      BIFile file = (BIFile) kids[row];
      switch (column) {
        case 0:
          return super.getValueAt(row, column);
        case 1:
          try {
            // only try to parse .license extensions
            if (file.getExtension() != null && file.getExtension().equals("license")) {
              XElem license = XParser.make(file.getInputStream()).parse(true);
              // Reads the hostId attribute of the parsed root element, defaulting to empty when it
              // is missing.
              return license.get("hostId", "");
            }
          } catch (Exception ex) {
            // fail silently and return an empty string
          }
          return "";
      }
      // Reached only for a column index outside 0 and 1.
      return null;
    }
  }

  private static class FileListController extends CommandBindings.ListController {

    private final BLicenseManager manager;

    public FileListController(BLicenseManager manager, CommandBindings commands) {
      super(commands);
      this.manager = manager;
    }

    // called when this list gains focus
    public void focusGained(BFocusEvent event) {
      // Makes the focused list the view's transfer widget, so transfer actions apply to whichever
      // list the user is working in.
      manager.setTransferWidget(getList());
      // Clears the other list's selection so the two lists never both show a selection.
      if (getList() == manager.certs) {
        manager.licenses.getSelection().deselectAll();
      } else {
        manager.certs.getSelection().deselectAll();
      }
    }
  }

  private static class AddCertCommand extends AsyncCommand {
    private final BLicenseManager manager;

    public AddCertCommand(BLicenseManager manager, BList host) {
      super(host, BLicenseManager.TYPE.getModule(), "LicenseManager.addCert");
      this.manager = manager;
    }

    public void doInvokeAsync() {
      try {
        // Starts the chooser in the certificate home directory when it exists, otherwise in the
        // system home.
        BIFile defDir = BFileSystem.INSTANCE.findFile(BCertList.CERTIFICATE_HOME_PATH);
        if (defDir == null) {
          defDir = BFileSystem.INSTANCE.getSysHome();
        }
        BIFile[] files = BFileChooserDialog.chooseFiles(getOwner(),
                                                        BImage.make(manager.getLexicon().getText("LicenseManager.addCertDialog.icon")),
                                                        manager.getLexicon().getText("LicenseManager.addCertDialog.title"),
                                                        manager.getLexicon().getText("LicenseManager.addCertDialog.message", new Object[]{manager.getDaemonSession().getRemoteAddressString()}),
                                                        defDir,
                                                        BCertList.filter,
                                                        BCertList.filter);
        // A cancelled or empty choice ends the command without contacting the host.
        if (files.length > 0) {
          try {
            Array list = new Array(CertificateInfo.class);
            for (int i = 0; i < files.length; ++i) {
              // Wraps each chosen file; a file that cannot be read as a certificate throws here
              // and is reported through the localized exception below.
              list.add(new CertificateInfo(files[i]));
            }

            // Compares the chosen certificates with those already on the host, and passes only the
            // certificate side to sync, with no license changes.
            LicenseSync certSync = PortalLicenseUtil.syncCertificates(manager.certs.getCertificates(), (CertificateInfo[]) list.trim());
            manager.sync(null, certSync);
          } catch (Exception e) {
            throw new LocalizableRuntimeException("platDaemon", "LicenseManager.addCertException", e);
          }
        }
      } catch (Throwable e) {
        // Catches everything, including the wrapped exception above, and shows it as a command
        // error instead of letting it escape the async thread.
        CommandUtil.error(this, e);
      }
    }
  }

  private static class ImportLicenseCommand extends AsyncCommand {
    private final BLicenseManager manager;

    public ImportLicenseCommand(BLicenseManager manager, BList host) {
      super(host, BLicenseManager.TYPE.getModule(), "LicenseManager.importLicense");
      this.manager = manager;
      // Starts disabled; the bindings enable it through setBoundCommandEnabled once a session is
      // loaded.
      setEnabled(false);
    }

    /**
     * Imports license files or archives the user picks. Files the license list's validator rejects
     * are skipped, and the rest are expanded into license entries filtered by this host's ID and
     * brand.
     */
    private void importFile() throws Exception {
      BDirectory defDir = BFileSystem.INSTANCE.getSysHome();
      BIFile[] files = BFileChooserDialog.chooseFiles(getOwner(),
                                                      BImage.make(manager.getLexicon().getText("LicenseManager.importFileDialog.icon")),
                                                      manager.getLexicon().getText("LicenseManager.importFileDialog.title"),
                                                      manager.getLexicon().getText("LicenseManager.importFileDialog.message", new Object[]{manager.getDaemonSession().getRemoteAddressString()}),
                                                      defDir,
                                                      BLicenseList.importFilter,
                                                      BLicenseList.importFilter,
                                                      new LicenseListModel());
      if (files.length > 0) {
        Array list = new Array(LicenseInfo.class);
        for (int i = 0; i < files.length; ++i) {
          if (manager.licenses.getValidator().accept(files[i])) { // check licenses are valid
            list.addAll(PortalLicenseUtil.getLicenseInfo(files[i], manager.getHostId(), manager.getBrandId()));
          }
        }
        // When nothing valid was chosen, sync is not called, so the user sees no result dialog.
        if (list.size() > 0) {
          LicenseInfo[] currLicenses = manager.licenses.getLicenses();
          // The diff is against the host's current licenses, so licenses already present and
          // identical produce no transfer.
          LicenseSync sync = PortalLicenseUtil.syncLicenses(manager.getHostId(), currLicenses, (LicenseInfo[]) list.trim());
          manager.sync(sync, null);
        }
      }
    }

    /**
     * Gets licenses and certificates from the licensing portal. Vendors are gathered from current
     * licenses, current certificates and portal licenses, so the certificate request covers every
     * vendor involved.
     */
    public void getOnline() throws Exception {
      LicenseInfo[] currLicenses = manager.licenses.getLicenses();
      CertificateInfo[] currCerts = manager.certs.getCertificates();
      // A set, so each vendor is asked for once even when several licenses share it.
      HashSet vendorList = new HashSet();

      for (int i = 0; i < currLicenses.length; ++i) {
        vendorList.add(currLicenses[i].vendorLicense.getVendor());
      }
      for (int i = 0; i < currCerts.length; ++i) {
        vendorList.add(currCerts[i].vendorCertificate.getVendor());
      }

      LicenseSync licenseSync = null;
      LicenseSync certSync = null;
      // Stays true if the portal license fetch fails, which leads to the request-license tool
      // opening at the end.
      boolean needsLicense = true;

      try {
        LicenseInfo[] dbLicenses = LicenseInfo.make(PortalLicenseUtil.getExistingLicenses(manager.getHostId(), null));
        licenseSync = PortalLicenseUtil.syncLicenses(manager.getHostId(), currLicenses, dbLicenses);
        for (int i = 0; i < dbLicenses.length; ++i) {
          vendorList.add(dbLicenses[i].vendorLicense.getVendor());
        }
        // A license is still needed only when the portal brought no changes and none of the
        // current licenses is active now. Example: a host with one expired license and nothing new
        // on the portal gives unchanged true and zero active, so needsLicense is true.
        needsLicense = licenseSync.unchanged() && LicenseInfo.countActiveLicenses(currLicenses, BAbsTime.now())==0;
      } catch (Exception ex) {
        // fail silently and move on
      }

      try {
        String[] vendors = new String[vendorList.size()];
        vendorList.toArray(vendors);
        // Runs even if the license fetch failed; then the vendor list holds only vendors from the
        // current files.
        CertificateInfo[] dbCert = CertificateInfo.make(PortalLicenseUtil.getCertificates(vendors));
        certSync = PortalLicenseUtil.syncCertificates(currCerts, dbCert);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // sync runs when either side produced a result; a null side is skipped inside sync.
      if (licenseSync != null || certSync != null) {
        manager.sync(licenseSync, certSync);
      }

      if(needsLicense) {
        BRequestLicenseTool.requestLicense(manager.getWbShell(), manager.getHostId());
      }
    }

      /**
       * Opens the license request flow for this host instead of fetching licenses directly.
       */
      public void requestLicense() throws Exception {
          UiUtil.requestLicense(getOwner().getShell(), manager.getHostId());
      }

    /**
     * Asks how to import: from a file, from the local license database, or, when the portal API is
     * available, by fetching online or by a license request.
     */
    public void doInvokeAsync() {
      try {
        BGridPane importOpts = new BGridPane(1);
        ToggleCommandGroup importTypes = new ToggleCommandGroup();
        BRadioButton fileOpt = new BRadioButton(importTypes, manager.getLexicon().getText("LicenseManager.importType.file"), true);
        importOpts.add(null, fileOpt);
        BRadioButton dbOpt = new BRadioButton(importTypes, manager.getLexicon().getText("LicenseManager.importType.localDb"), false);
        importOpts.add(null, dbOpt);

        LicenseInfo[] currLicenses = manager.licenses.getLicenses();
        // The database diff is computed before the dialog, both to decide whether that option is
        // offered and to apply the same diff if it is chosen.
        LicenseInfo[] dbLicenses = manager.getDatabaseLicenses();
        LicenseSync dbSync = PortalLicenseUtil.syncLicenses(manager.getHostId(), currLicenses, dbLicenses);
        // The database option stays visible but disabled when it would change nothing.
        if (dbSync.unchanged()) {
          dbOpt.setEnabled(false);
        }

        BRadioButton onlineOpt = new BRadioButton(importTypes, manager.getLexicon().getText("LicenseManager.importType.getOnline"), false);
        BRadioButton requestLicenseOpt = new BRadioButton(importTypes, lex.getText("LicenseManager.importType.requestLicense"), false);
        // Only one of the online options is added, chosen by requestLicensesOnline; the other
        // button exists but is never shown, so it cannot be selected.
        if (PortalLicenseUtil.isApiAvailable()) {
          if(PortalLicenseUtil.requestLicensesOnline()){
            importOpts.add(null, onlineOpt);
          } else {
            importOpts.add(null, requestLicenseOpt);
          }

        }

        // The chosen branch runs only when the dialog returns 1, which is treated as OK;
        // cancelling does nothing.
        if (1 == BDialog.open(getOwner(),
                              manager.getLexicon().getText("LicenseManager.importType.dlgTitle"),
                              new BBorderPane(importOpts, 10, 10, 10, 10),
                              BDialog.ok | BDialog.cancel)) {
          if (fileOpt.isSelected()) {
            importFile();
          } else if (dbOpt.isSelected()) {
            // Applies the diff computed before the dialog, with no certificate changes.
            manager.sync(dbSync, null);
          } else if (onlineOpt.isSelected()) {
            getOnline();
          } else if (requestLicenseOpt.isSelected()) {
            requestLicense();
          }
        }
      } catch (Throwable e) {
        CommandUtil.error(this, e);
      }
    }
  }

  private static class ExportLicenseCommand extends AsyncCommand {

    private final BLicenseManager manager;

    public ExportLicenseCommand(BLicenseManager manager, BList host) {
      super(host, BLicenseManager.TYPE.getModule(), "LicenseManager.exportLicense");
      this.manager = manager;
    }

    /**
     * Writes the selected licenses into one license archive file; the chooser suggests the name
     * licenses.lar.
     */
    public void doInvokeAsync() {
      try {
        BDirectory defDir = BFileSystem.INSTANCE.getSysHome();
        FilePath path = BFileChooserDialog.chooseFilePath(getOwner(),
                                                          BImage.make(manager.getLexicon().getText("LicenseManager.exportLicenseDialog.icon")),
                                                          manager.getLexicon().getText("LicenseManager.exportLicenseDialog.title"),
                                                          manager.getLexicon().getText("LicenseManager.exportLicenseDialog.message", new Object[]{manager.getDaemonSession().getRemoteAddressString()}),
                                                          defDir,
                                                          BLicenseList.larFilter,
                                                          BLicenseList.larPathFilter,
                                                          new LicenseListModel(),
                                                          "licenses.lar"
        );
        if (path != null) {
          // The cast assumes the chosen path resolves to a license archive file type, which the
          // archive path filter is there to ensure.
          BLicenseArchiveFile larFile = (BLicenseArchiveFile) BFileSystem.INSTANCE.findFile(path);
          if (larFile == null) {
            // new file
            larFile = (BLicenseArchiveFile) BFileSystem.INSTANCE.makeFile(path);
          } else {
            // file exists, confirm overwrite
            if (BDialog.no == BDialog.confirm(getOwner(),
                                              manager.getLexicon().getText("LicenseManager.replaceFileDialog.title"),
                                              manager.getLexicon().getText("LicenseManager.replaceFileDialog.message", new Object[]{path.getName()}))) {
              return;
            }
          }
          // Selection indexes are mapped to the license list's entries, so the archive follows the
          // selection's order.
          int[] indexes = manager.licenses.getSelection().getItems();
          VendorLicense[] licenses = new VendorLicense[indexes.length];
          for (int i = 0; i < licenses.length; ++i) {
            licenses[i] = manager.licenses.getLicenseInfo(indexes[i]).vendorLicense;
          }
          // Reached only when the command is enabled, which needs at least one selected license.
          larFile.writeLicenses(licenses);
          BDialog.message(getOwner(),
                          manager.getLexicon().getText("LicenseManager.fileWrittenDialog.title"),
                          manager.getLexicon().getText("LicenseManager.fileWrittenDialog.message", new Object[]{path.getName()}));
        }
      } catch (Throwable e) {
        CommandUtil.error(this, e);
      }
    }
  }

  /**
   * Either argument may be null to skip that side. All deletes and file copies go into a single
   * FileTransferMessage. restart becomes true only for added or updated licenses; certificate
   * changes never ask for a restart. Certificates are only added or updated here; certSync
   * removals are not applied.
   */
  public void sync(LicenseSync licSync, LicenseSync certSync) throws Exception {
    boolean restart = false;
    boolean changed = false;
    // The message is built against the session's file space, so the session must be loaded before
    // sync is called.
    FileTransferMessage message = new FileTransferMessage(session.getFileSpace());
    // These lists collect the changed entries for the result dialog, separately from the transfer
    // message itself.
    Array added = new Array(IFileInfo.class);
    Array updated = new Array(IFileInfo.class);
    Array removed = new Array(IFileInfo.class);
    if (licSync != null) {
      int count = licSync.toRemove.size();
      removed.addAll(licSync.toRemove);
      for (int i = 0; i < count; ++i) {
        // A removed license is sent as a delete of its file path on the host.
        message.addDelete(((IFileInfo) licSync.toRemove.get(i)).getFile().getFilePath());
        changed = true;
      }

      count = licSync.toAdd.size();
      added.addAll(licSync.toAdd);
      for (int i = 0; i < count; ++i) {
        PortalLicenseUtil.addFile(message, (IFileInfo) licSync.toAdd.get(i));
        restart = true;
        changed = true;
      }

      count = licSync.toUpdate.size();
      updated.addAll(licSync.toUpdate);
      for (int i = 0; i < count; ++i) {
        PortalLicenseUtil.addFile(message, (IFileInfo) licSync.toUpdate.get(i));
        restart = true;
        changed = true;
      }
    }
    if (certSync != null) {
      int count = certSync.toAdd.size();
      added.addAll(certSync.toAdd);
      for (int i = 0; i < count; ++i) {
        PortalLicenseUtil.addFile(message, (IFileInfo) certSync.toAdd.get(i));
        changed = true;
      }

      count = certSync.toUpdate.size();
      updated.addAll(certSync.toUpdate);
      for (int i = 0; i < count; ++i) {
        PortalLicenseUtil.addFile(message, (IFileInfo) certSync.toUpdate.get(i));
        changed = true;
      }
    }

    // easy out if up to date
    if (!changed) {
      BDialog.message(this,
                      getLexicon().getText("LicenseManager.sync.currentTitle"),
                      getLexicon().getText("LicenseManager.sync.currentMessage"));
      return;
    }

    // add / update => copy files and transfer
    DaemonFileUtil.transfer(session, message, null, this);

    // write success message and prompt for restart if necessary
    String msg = getLexicon().getText("LicenseManager.sync.successMessage");
    // A restart is offered only when licenses changed and apps are running; otherwise a reload
    // message is enough.
    if (restart && areAppsRunning()) {
      BWidget details = null;
      String promptMsg;
      // Hosts that allow station restart get a restart prompt, others get a reboot prompt, and the
      // same flag picks the action after confirmation.
      if (session.getHostProperties().getAllowStationRestart()) {
        promptMsg = getLexicon().getText("LicenseManager.sync.promptRestart");
      } else {
        promptMsg = getLexicon().getText("LicenseManager.sync.promptReboot");
      }
      // description with expanding additions and deletions
      details = UiUtil.buildUpdateDescription(msg, promptMsg,
                                              (IFileInfo[]) added.trim(),
                                              (IFileInfo[]) updated.trim(),
                                              (IFileInfo[]) removed.trim()
      );
      // If the user answers no, neither the restart nor the license reload message is sent.
      if (BDialog.yes == BDialog.confirm(this, getLexicon().getText("LicenseManager.sync.successTitle"), details, BDialog.yes | BDialog.no)) {
        if (session.getHostProperties().getAllowStationRestart()) {
          // restart station procedure
          BAppSurrogate[] surrogates = getAppSurrogates();
          // Only apps that are running are restarted; stopped apps are left as they are.
          for (int i = 0; i < surrogates.length; ++i) {
            if (surrogates[i].isAppRunning()) {
              surrogates[i].restartAppAsync();
            }
          }
          // ask the daemon to reload licenses
          session.sendMessage(new ReloadLicenseMessage());
          // tell daemon to request services reload
          BRemoteDaemonPlatform.make(session, null).requestReload();
        } else {
          session.sendRebootRequest();
        }
      }
    } else {
      // This branch runs when no license was added or updated, or no app is running, so no restart
      // is offered and the daemon is told to reload right away.
      BWidget details = UiUtil.buildUpdateDescription(msg,
                                                      (IFileInfo[]) added.trim(),
                                                      (IFileInfo[]) updated.trim(),
                                                      (IFileInfo[]) removed.trim()
      );
      BDialog.message(this, getLexicon().getText("LicenseManager.sync.successTitle"), details);
      // ask the daemon to reload licenses
      session.sendMessage(new ReloadLicenseMessage());
      // tell daemon to request services reload
      BRemoteDaemonPlatform.make(session, null).requestReload();
    }
    // reload cert and license lists
    certs.loadValue(session, this);
    licenses.loadValue(session, this);
    brandLabel.setText(licenses.getBrandId() == null ? "" : licenses.getBrandId());
  }

  /**
   * Ends the host's poll of the licensing portal for an access token,
   * which Register started.
   */
  public void stopAccessTokenPoll() {
    try {
      // Failures are logged, not thrown, so a host that cannot be reached does not interrupt the
      // caller.
      session.sendMessage(new AccessTokenPollMessage("stop"));
    } catch (Exception e) {
      log.log(Level.WARNING, "Cannot stop the access token poll of " + session.getRemoteAddressString(), e);
    }
  }

  /**
   * Registers the host with the licensing portal: the host starts to poll
   * the portal for an access token, and gives the code and address where
   * the user approves the device; the register dialog then takes the
   * subscription key.
   */
  private static class RegisterCommand extends AsyncCommand {
    /**
     * Holds the view that supplies the session and receives the registration result.
     */
    private final BLicenseManager manager;

    public RegisterCommand(BLicenseManager manager, BList host) {
      super(host, BLicenseManager.TYPE.getModule(), "LicenseManager.register");
      this.manager = manager;
    }

    public void doInvokeAsync() {
      try {
        BDaemonSession session = manager.getDaemonSession();
        // The "start" message begins the host's poll; its reply body is read as UTF-8 JSON.
        InputStream in = session.getInputStream(new AccessTokenPollMessage("start"));
        JSONObject poll = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // The reply must carry userCode and verificationUrl; if either is missing, getString
        // throws and the error is shown through CommandUtil.
        BRegisterDialog.open(session, manager, getOwner(), lex.getText("LicenseManager.registerNreIdDialog.title"),
                             poll.getString("userCode"), poll.getString("verificationUrl"));
      } catch (Throwable e) {
        CommandUtil.error(this, e);
      }
    }
  }

  /**
   * A daemon request whose path carries the action; this code sends it with "start" from
   * RegisterCommand and "stop" from stopAccessTokenPoll.
   */
  static class AccessTokenPollMessage extends XmlResponseMessage {
    AccessTokenPollMessage(String action) {
      this.action = action;
    }

    public String getMessageString() {
      // For example action "stop" gives the request string accesstoken?action=stop.
      return "accesstoken?action=" + action;
    }

    private final String action;
  }

  /**
   * Asks the daemon to reload its licenses after files were transferred; sync sends it in both the
   * restart and the no-restart paths.
   */
  static class ReloadLicenseMessage extends XmlResponseMessage {
    public String getMessageString() {
      return "updatedaemon?reloadLicenses=true";
    }
  }
}
