/*
 * Shows the certificate files found in the host's licence folder as a list and offers view and
 * delete commands on the selection. loadValue must run first: it stores the session and manager
 * that the delete command later uses, and it fills the certificates array. The model, the view
 * command and the delete command all index that array by selection position. Deleting asks for
 * confirmation, sends one file-transfer message with a delete for each selected file, and then
 * reloads the list through loadValue.
 */
package com.tridium.platDaemon.ui.licenseinstall;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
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

/**
 * BCertList lists the vendor certificates installed on a host
 * (!security/licenses/*.certificate), with the commands to view and
 * delete them.
 */
public class BCertList
  extends BList
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertList.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BCertList()
  {
    setModel(new Model());
    // The view command is shared with the licence list; this anonymous subclass maps a selected
    // row index straight into the certificates array, so rows and array entries must stay in the
    // same order.
    viewCommand = new BLicenseList.ViewCommand(this, "LicenseManager.viewCert")
    {
      IFileInfo get(int index) { return certificates[index]; }
    };
    deleteCommand = new DeleteCommand(this);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Read the certificates installed on the session's host.
   */
  public void loadValue(BDaemonSession session, BLicenseManager manager)
  {
    this.session = session;
    this.manager = manager;
    try
    {
      Array list = new Array(CertificateInfo.class);
      // A host without the licence folder yields an empty array instead of a listing of a folder
      // that is not there.
      BIFile[] files = session.getFileSpace().findFile(BLicenseList.LICENSE_HOME) == null ? new BIFile[0]
                       : session.getFileSpace().listFiles(BLicenseList.LICENSE_HOME);
      for (int i = 0; i < files.length; ++i)
      {
        // Only non-directory entries with the certificate extension are kept, so a folder named
        // x.certificate is skipped while acme.certificate becomes a CertificateInfo.
        if (filter.accept(files[i]) && !files[i].isDirectory()) list.add(new CertificateInfo(files[i]));
      }
      certificates = (CertificateInfo[])list.trim();
    }
    catch (Exception e)
    {
      // Any failure while reading is rethrown unchecked before certificates is assigned, so the
      // previously loaded array stays in place.
      throw new BajaRuntimeException(e);
    }
    // The model is installed again so the list is handed the replaced array.
    setModel(new Model());
  }

  public CertificateInfo[] getCertificates() { return certificates; }

  public Command getViewCommand() { return viewCommand; }

  public Command getDeleteCommand() { return deleteCommand; }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  private class Model
    extends ListModel
  {
    public int getItemCount() { return certificates.length; }

    public Object getItem(int index) { return certificates[index]; }

    /**
     * Rows show only the installed file name, not its folder.
     */
    public String getItemText(int index) { return certificates[index].getInstalledFilePath().getName(); }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /**
   * Deletes the selected certificates from the host, then reads
   * the list again.
   */
  private static class DeleteCommand
    extends Command
  {
    DeleteCommand(BCertList list)
    {
      super(list, TYPE.getModule(), "LicenseManager.deleteCert");
      this.list = list;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Selection positions index the certificates array as last loaded; each selected file adds
        // one delete to the same message, so confirmed deletes go to the host in a single
        // transfer.
        int[] items = list.getSelection().getItems();
        FileTransferMessage message = new FileTransferMessage(list.session.getFileSpace());
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < items.length; ++i)
        {
          FilePath path = list.certificates[items[i]].getInstalledFilePath();
          message.addDelete(path);
          // Names are joined with commas for the dialog, e.g. a.certificate and b.certificate
          // become "a.certificate, b.certificate".
          names.append(i == 0 ? "" : ", ").append(path.getName());
        }
        if (BDialog.YES == BDialog.confirm(getOwner(), BLicenseList.lex.getText("LicenseManager.deleteDialog.title"),
                                           BLicenseList.lex.getText("LicenseManager.deleteDialog.message", new Object[] { names })))
        {
          // Nothing is sent if the user declines; after the transfer the list rereads the host so
          // removed files drop out.
          DaemonFileUtil.transfer(list.session, message, null, list.manager);
          list.loadValue(list.session, list.manager);
        }
      }
      catch (Throwable e)
      {
        // Any failure, including one during the reload, is reported through CommandUtil and the
        // command returns no artifact.
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BCertList list;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Where Add Certificate looks first, in the local home. */
  public static final FilePath CERTIFICATE_HOME_PATH = new FilePath("!security/licenses");
  /** Certificate files. */
  public static final ExtFileFilter filter = new ExtFileFilter(null, "certificate");

  /**
   * Starts empty so the model has a row count before loadValue runs.
   */
  private CertificateInfo[] certificates = new CertificateInfo[0];
  private BDaemonSession session;
  private BLicenseManager manager;
  private final Command viewCommand;
  private final Command deleteCommand;
}
