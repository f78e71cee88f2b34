/*
 * Lets the user choose a station folder of the local R2 installation and run its dbadmin program
 * against that station, with the output shown below. doLoadSession builds the station list from
 * the installation directory named in BR2PlatformToolOptions and ignores the daemon session.
 * RunCommand finds the dbadmin executable, asks for credentials, then starts the process and hands
 * it to the output pane. The installation directory is held in a field, set on each load, and read
 * by RunCommand.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

/**
 * The Database tab of the R2 Platform Tool: runs the dbadmin program of the
 * local R2 installation on one of its stations, with the station user name
 * and password that BR2CredentialsDialog asks for, and shows what dbadmin
 * prints in a BDBAdminOutputPane.
 */
public class BR2DbAdministration
  extends BDaemonSessionView
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * TYPE also names the module that RunCommand and the station caption read their lexicon text
   * from.
   */
  public static final Type TYPE = Sys.loadType(BR2DbAdministration.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BR2DbAdministration()
  {
    BGridPane stationPane = new BGridPane(2);
    stationPane.setHalign(BHalign.left);
    stationPane.setColumnGap(6);
    // The drop-down is filled by doLoadSession, not here.
    LabelUtil.addLabelWidgetPair(stationPane,
      LexiconText.make(TYPE, "R2DbAdministration.station"), stationList = new BListDropDown());

    BGridPane top = new BGridPane(1);
    top.setHalign(BHalign.left);
    top.add(null, stationPane);
    // The run button starts disabled, because the command disables itself until a load finds
    // stations.
    top.add(null, new BButton(runCommand = new RunCommand(this), true, true));

    // The output pane takes the center, so dbadmin's output gets all the room below the controls.
    setContent(new BEdgePane(new BBorderPane(top, 0, 0, 6, 0), null, null, null, outputPane = new BDBAdminOutputPane()));
  }

////////////////////////////////////////////////////////////////
// BDaemonSessionView
////////////////////////////////////////////////////////////////

  /**
   * Lists the stations of the local R2 installation; dbadmin runs on this
   * machine, so the session is not used.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
  {
    // The installation path is read from the options on each load, so changing the option takes
    // effect at the next load.
    installation = BFileSystem.INSTANCE.pathToLocalFile(
      new FilePath(BR2PlatformToolOptions.make().getLocalR2Installation()));
    // listFiles returns null when the stations directory is missing or unreadable; the list then
    // stays empty and running is disabled.
    File[] dirs = new File(installation, "stations").listFiles(File::isDirectory);
    stationList.getList().removeAllItems();
    if (dirs != null)
    {
      // The folders are sorted by path, so station names appear in order.
      java.util.Arrays.sort(dirs);
      for (int i = 0; i < dirs.length; i++) stationList.getList().addItem(dirs[i].getName());
    }
    if (stationList.getList().getItemCount() > 0) stationList.setSelectedIndex(0);
    // With no station to pick, the command stays disabled, so doInvoke never sees an empty
    // selection.
    runCommand.setEnabled(stationList.getList().getItemCount() > 0);
  }

////////////////////////////////////////////////////////////////
// RunCommand
////////////////////////////////////////////////////////////////

  /**
   * Asks for the station credentials, then starts dbadmin on the selected
   * station and shows its output.
   */
  static class RunCommand
    extends Command
  {
    RunCommand(BR2DbAdministration owner)
    {
      super(owner, TYPE.getModule(), "R2DbAdministration.run");
      this.owner = owner;
      setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        File bin = new File(owner.installation, "nre" + File.separator + "bin");
        File dbadmin = new File(bin, "dbadmin.exe");
        // On Windows-style installs the .exe name is tried first, then the bare name.
        if (!dbadmin.isFile()) dbadmin = new File(bin, "dbadmin");
        if (!dbadmin.isFile())
        {
          // The error shows the last name tried, the one without an extension.
          BDialog.error(owner, owner.getLexicon().getText("R2DbAdministration.dbadminMissing", dbadmin.getPath()));
          return null;
        }

        BR2CredentialsDialog dlg = new BR2CredentialsDialog(owner);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        if (dlg.getResult() != BDialog.OK) return null;

        // The station folder is the selected name under the installation's stations directory.
        File station = new File(owner.installation, "stations" + File.separator + owner.stationList.getSelectedItem());
        // The user name and password go to dbadmin as its -u: and -p: arguments, followed by the
        // station path as the last argument.
        ProcessBuilder pb = new ProcessBuilder(dbadmin.getPath(),
          "-u:" + dlg.getUsernameText(), "-p:" + dlg.getPasswordText(), station.getPath());
        // dbadmin runs from the parent of the bin directory.
        pb.directory(bin.getParentFile());
        // Merging stderr into stdout lets the output pane read one stream and keeps the messages
        // in the order dbadmin printed them.
        pb.redirectErrorStream(true);
        // The process must be set before load, because load reads the output of the process the
        // pane holds.
        owner.outputPane.setProcess(pb.start());
        owner.outputPane.load();
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BR2DbAdministration owner;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final BListDropDown stationList;
  private final BDBAdminOutputPane outputPane;
  private final RunCommand runCommand;
  /**
   * Null until the first load; RunCommand is disabled until then.
   */
  private File installation;
}
