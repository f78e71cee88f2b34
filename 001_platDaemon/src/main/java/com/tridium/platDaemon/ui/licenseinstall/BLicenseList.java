/*
 * Reads the licence documents in the host's licence folder and shows one row per licence with its
 * vendor, version and expiration, with view and delete commands on the selection. loadValue fills
 * the licenses array through readLicenses and keeps the manager that deletion hands its work to.
 * The abstract ViewCommand is shared with the certificate list: each list supplies get to turn a
 * row index into file info, and the command shows that file's content in a dialog. The validator,
 * exposed by getValidator, decides whether a chosen file holds any licence.
 */
package com.tridium.platDaemon.ui.licenseinstall;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.license.BLicenseArchiveFile;
import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.sys.license.dom.VendorLicense;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.text.BTextEditor;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BLicenseList lists the licences installed on a host
 * (!security/licenses/*.license), with the commands to view and
 * delete them.
 */
public class BLicenseList
  extends BList
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseList.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BLicenseList()
  {
    setModel(new Model());
    viewCommand = new ViewCommand(this, "LicenseManager.viewLicense")
    {
      IFileInfo get(int index) { return getLicenseInfo(index); }
    };
    deleteCommand = new DeleteCommand(this);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Read the licences installed on the session's host.
   */
  public void loadValue(BDaemonSession session, BLicenseManager manager)
  {
    this.manager = manager;
    try
    {
      // On any read or parse failure the exception is wrapped and thrown before the assignment, so
      // the previously loaded licences remain.
      licenses = readLicenses(session);
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    setModel(new Model());
  }

  /**
   * The licences installed on the session's host (!security/licenses/*.license).
   */
  public static LicenseInfo[] readLicenses(BDaemonSession session)
    throws Exception
  {
    Array list = new Array(LicenseInfo.class);
    BIFile[] files = session.getFileSpace().findFile(LICENSE_HOME) == null ? new BIFile[0]
                     : session.getFileSpace().listFiles(LICENSE_HOME);
    for (int i = 0; i < files.length; ++i)
    {
      // Only the extension is checked; each such file is parsed as XML into a VendorLicense, and
      // one unparsable file throws out of the whole read.
      if ("license".equals(files[i].getExtension()))
      {
        list.add(new LicenseInfo(new VendorLicense(XParser.make(files[i].getInputStream()).parse()), files[i]));
      }
    }
    // trim gives a LicenseInfo array sized to the entries kept.
    return (LicenseInfo[])list.trim();
  }

  public LicenseInfo[] getLicenses() { return licenses; }

  public LicenseInfo getLicenseInfo(int index) { return licenses[index]; }

  /**
   * The brand of the host's licences: that of the first licence
   * that names one, or null.
   */
  public String getBrandId()
  {
    // Licences are checked in folder listing order; the first non-null brand wins even if a later
    // licence names another.
    for (int i = 0; i < licenses.length; ++i)
    {
      if (licenses[i].vendorLicense.getBrandId() != null) return licenses[i].vendorLicense.getBrandId();
    }
    return null;
  }

  /**
   * Accepts the files that hold licences: a licence document or
   * a licence archive with at least one licence.
   */
  public IFileFilter getValidator() { return validator; }

  public Command getViewCommand() { return viewCommand; }

  public Command getDeleteCommand() { return deleteCommand; }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  private class Model
    extends ListModel
  {
    public int getItemCount() { return licenses.length; }

    public Object getItem(int index) { return licenses[index]; }

    public String getItemText(int index)
    {
      VendorLicense l = licenses[index].vendorLicense;
      // Missing attributes fall back: no version gives an empty string and no expiration gives
      // "never", so a licence with neither shows its vendor, a blank and never.
      return lex.getText("LicenseManager.licenseList.item",
        new Object[] { l.getVendor(), l.getXml().get("version", ""), l.getXml().get("expiration", "never") });
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** Shows the selected licence or certificate as installed. */
  abstract static class ViewCommand
    extends Command
  {
    ViewCommand(BList list, String key)
    {
      super(list, TYPE.getModule(), key);
      this.list = list;
    }

    abstract IFileInfo get(int index);

    public CommandArtifact doInvoke()
    {
      try
      {
        // Only the single selected item is used; its raw content bytes are decoded as UTF-8, and
        // the dialog is titled with the installed file name.
        IFileInfo info = get(list.getSelection().getItem());
        BDialog.open(getOwner(), info.getInstalledFilePath().getName(),
                     new BTextEditor(new String(info.getContent(), "UTF-8"), false), BDialog.OK);
      }
      catch (Throwable e)
      {
        // Any error from the lookup, decoding or opening is reported through CommandUtil instead
        // of propagating.
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BList list;
  }

  private static class DeleteCommand
    extends Command
  {
    DeleteCommand(BLicenseList list)
    {
      super(list, TYPE.getModule(), "LicenseManager.deleteLicense");
      this.list = list;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Each selected licence is queued for removal in one LicenseSync, and its file name is
        // added to the comma-separated text for the confirmation dialog.
        int[] items = list.getSelection().getItems();
        LicenseSync sync = new LicenseSync();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < items.length; ++i)
        {
          sync.toRemove.add(list.getLicenseInfo(items[i]));
          names.append(i == 0 ? "" : ", ").append(list.getLicenseInfo(items[i]).getInstalledFilePath().getName());
        }
        if (BDialog.YES == BDialog.confirm(getOwner(), lex.getText("LicenseManager.deleteDialog.title"),
                                           lex.getText("LicenseManager.deleteDialog.message", new Object[] { names })))
        {
          // The removal is carried out by the manager stored by loadValue, and only after the user
          // answers yes, so loadValue must have run before this command.
          list.manager.sync(sync, null);
        }
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BLicenseList list;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Licence documents and archives. */
  public static final ExtFileFilter importFilter = new ExtFileFilter(null, "license", "lar");
  /** Licence archives. */
  public static final ExtFileFilter larFilter = new ExtFileFilter(null, "lar");
  /** Names a licence archive may take. */
  public static final ExtFileFilter larPathFilter = larFilter;

  /**
   * The same host folder the certificate list reads; when it is missing, both readers show an
   * empty list.
   */
  static final FilePath LICENSE_HOME = new FilePath("!security/licenses");

  private static final IFileFilter validator = new IFileFilter()
  {
    public boolean accept(BIFile file)
    {
      try
      {
        // An archive is accepted only when it holds at least one licence; an empty archive is
        // rejected.
        if (file instanceof BLicenseArchiveFile) return ((BLicenseArchiveFile)file).getLicenses().length > 0;
        XElem x = XParser.make(file.getInputStream()).parse();
        // Any other file must parse as XML whose root is named license and carries both vendor and
        // hostId attributes; a file missing either is rejected.
        return x.name().equals("license") && x.get("vendor", null) != null && x.get("hostId", null) != null;
      }
      catch (Exception e)
      {
        // Unreadable or non-XML files count as not valid instead of raising an error.
        return false;
      }
    }
  };

  static final javax.baja.util.Lexicon lex = BLicenseManager.lex;

  /**
   * Starts empty so the model and getBrandId work before the first load.
   */
  private LicenseInfo[] licenses = new LicenseInfo[0];
  private BLicenseManager manager;
  private final Command viewCommand;
  private final Command deleteCommand;
}
