/*
 * Copies stations in either direction between the local !stations folder and the same folder on
 * the platform the view's daemon session reaches. Both lists name the folders of !stations that
 * hold a config.bog, and doLoadSession fills them again after each copy. A CopyCommand asks for a
 * target name and for the content (everything or config.bog only), and asks how to treat an
 * existing target. It then gathers the files with collect and writes them through a file transfer
 * message (to the host) or straight into the local file system. OptionsCommand edits the exclude
 * patterns and the data-folder flags that collect reads.
 */
package com.tridium.platDaemon.ui.stationtransfer;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;

import java.util.StringTokenizer;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * BStationCopier copies stations between the local Niagara home
 * (!stations) and a remote host's platform, either way. A copy takes
 * the station's files less those the options exclude by pattern, and
 * less the station's data folders (alarm, history, jobs, dataRecovery):
 * from a remote host these come only when the options ask for them.
 * Onto a station that exists, the copy either cleans it first or
 * replaces only the files it brings.
 */
@NiagaraType(
    agent = @AgentOn(
        types = "platform:DaemonSession"
    )
)
public class BStationCopier
  extends BDaemonSessionView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationCopier.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BStationCopier()
  {
    // Turned off before the content is built. The lists change only when doLoadSession runs.
    autoRegisterForComponentEvents = false;
    BStationTransferGridPane grid = new BStationTransferGridPane();
    // The local side's label shows the body of the !stations path; the remote label is filled once
    // a session loads.
    grid.setCenterLeft(new BEdgePane(new BLabel(lexicon.getText("StationCopier.local", new Object[] { LOCAL_STATIONS.getBody() })),
                                     null, null, null, localList));
    grid.setCenterRight(new BEdgePane(remoteLabel, null, null, null, remoteList));
    BButtonPane copy = new BButtonPane();
    copy.add(new CopyCommand(this, true));
    copy.add(new CopyCommand(this, false));
    grid.setCenter(copy);
    BButtonPane options = new BButtonPane();
    options.add(new OptionsCommand(this));
    grid.setBottomCenter(options);
    setContent(grid);
  }

////////////////////////////////////////////////////////////////
// BDaemonSessionView
////////////////////////////////////////////////////////////////

  /**
   * Lists the local stations and the host's.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    // All three widgets are refreshed together, so both lists always come from the same load.
    remoteLabel.setText(lexicon.getText("StationCopier.remote", new Object[] { session.getRemoteAddressString() }));
    localList.setModel(new DefaultListModel(stationNames(BFileSystem.INSTANCE)));
    remoteList.setModel(new DefaultListModel(stationNames(session.getFileSpace())));
  }

  /** The names of the folders of !stations that hold a config.bog. */
  public static String[] stationNames(BFileSpace space)
  {
    // Plain files in !stations, and folders without a config.bog, are not listed.
    Array names = new Array(String.class);
    BIFile[] dirs = space.listFiles(LOCAL_STATIONS);
    for (int i = 0; i < dirs.length; ++i)
    {
      if (dirs[i].isDirectory() && space.findFile(dirs[i].getFilePath().merge(CONFIG_BOG)) != null)
        names.add(dirs[i].getFileName());
    }
    // Trims the array to its filled length for the list model.
    return (String[])names.trim();
  }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  /**
   * Copies the station selected on one side to the other: the user
   * names the copy and chooses its content, and, when a station of
   * that name exists there, its disposition.
   */
  private static class CopyCommand
    extends AsyncCommand
  {
    /**
     * toRemote picks the direction: true copies the local selection to the host, false copies the
     * host's selection here.
     */
    CopyCommand(BStationCopier copier, boolean toRemote)
    {
      super(copier, TYPE.getModule(), toRemote ? "StationCopier.copyToRemote" : "StationCopier.copyToLocal");
      this.copier = copier;
      this.toRemote = toRemote;
    }

    public void doInvokeAsync()
    {
      try
      {
        // The source list is the side the copy starts from; nothing happens without a selection
        // there.
        BList from = toRemote ? copier.localList : copier.remoteList;
        String source = (String)from.getSelectedItem();
        if (source == null)
        {
          BDialog.error(copier, getLabel(), lexicon.getText("StationCopier.noSelection"));
          return;
        }
        BDaemonSession session = copier.getDaemonSession();
        // The file spaces swap with the direction, so the code below reads from sourceSpace and
        // checks targetSpace.
        BFileSpace sourceSpace = toRemote ? (BFileSpace)BFileSystem.INSTANCE : session.getFileSpace();
        BFileSpace targetSpace = toRemote ? session.getFileSpace() : (BFileSpace)BFileSystem.INSTANCE;

        BTextField name = new BTextField(source, 30);
        BListDropDown content = new BListDropDown(new DefaultListModel(new Object[] { BStationContentEnum.everything, BStationContentEnum.configOnly }));
        content.setSelectedIndex(0);
        BGridPane grid = new BGridPane(2);
        LabelUtil.addLabelWidgetPair(grid, text("StationCopier.targetName"), name);
        LabelUtil.addLabelWidgetPair(grid, text("StationCopier.content"), content);
        // Cancelling either dialog ends the command without changing any file.
        if (BDialog.OK != BDialog.open(copier, getLabel(), grid, BDialog.OK | BDialog.CANCEL)) return;
        String target = name.getText().trim();
        // The name must start with a letter or underscore, then use only letters, digits and
        // underscores. "site_2" passes; "2site", "my station" and an empty name fail.
        if (!target.matches("[A-Za-z_][A-Za-z0-9_]*"))
        {
          BDialog.error(copier, getLabel(), lexicon.getText("StationCopier.badName", new Object[] { target }));
          return;
        }

        FilePath targetDir = LOCAL_STATIONS.merge(target);
        // Used when no station of that name exists on the target, so a new target is never deleted
        // first.
        BStationDispositionEnum disposition = BStationDispositionEnum.replaceDuplicates;
        // The disposition is asked only when the target folder already exists, and the dialog
        // preselects the enum's default.
        if (targetSpace.findFile(targetDir) != null)
        {
          BListDropDown choice = new BListDropDown(new DefaultListModel(new Object[] { BStationDispositionEnum.clean, BStationDispositionEnum.replaceDuplicates }));
          choice.setSelectedItem(BStationDispositionEnum.DEFAULT);
          BGridPane exists = new BGridPane(2);
          LabelUtil.addLabelWidgetPair(exists, text("StationCopier.disposition"), choice);
          if (BDialog.OK != BDialog.open(copier, getLabel(), exists, BDialog.OK | BDialog.CANCEL)) return;
          disposition = (BStationDispositionEnum)choice.getSelectedItem();
        }

        Array files = new Array(BIFile.class);
        FilePath sourceDir = LOCAL_STATIONS.merge(source);
        // Config only copies just the station's config.bog, with no other files.
        if (content.getSelectedItem() == BStationContentEnum.configOnly)
          files.add(sourceSpace.findFile(sourceDir.merge(CONFIG_BOG)));
        else
          collect(sourceSpace, sourceDir, !toRemote, BStationCopierOptions.make(), files);

        BIFile[] list = (BIFile[])files.trim();
        // Paths are rebased from the source station folder onto the target folder in both
        // directions.
        if (toRemote) copyToRemote(session, sourceDir, targetDir, list, disposition);
        else copyToLocal(sourceDir, targetDir, list, disposition);
        // Refreshes both lists so a new station appears; the file count shown is the number of
        // files gathered.
        copier.doLoadSession(session, null);
        BDialog.message(copier, getLabel(), lexicon.getText("StationCopier.copied",
          new Object[] { source, target, String.valueOf(list.length), disposition.getDisplayTag(null) }));
      }
      catch (Throwable e)
      {
        // Any failure, including errors, goes to CommandUtil.error instead of escaping the async
        // command.
        CommandUtil.error(this, e);
      }
    }

    private void copyToRemote(BDaemonSession session, FilePath sourceDir, FilePath targetDir, BIFile[] files,
                              BStationDispositionEnum disposition)
      throws Exception
    {
      FileTransferMessage message = new FileTransferMessage(session.getFileSpace());
      // A clean disposition adds a delete of the target folder to the message before any file, and
      // only when that folder exists on the host.
      if (disposition == BStationDispositionEnum.clean && session.getFileSpace().findFile(targetDir) != null)
        message.addDelete(targetDir);
      for (int i = 0; i < files.length; ++i)
        message.addFile(files[i], rebase(files[i].getFilePath(), sourceDir, targetDir));
      // One message carries the delete and every file; the copier is passed as both of the
      // transfer's last two arguments.
      DaemonFileUtil.transfer(session, message, copier, copier);
    }

    private void copyToLocal(FilePath sourceDir, FilePath targetDir, BIFile[] files, BStationDispositionEnum disposition)
      throws Exception
    {
      // A clean copy deletes the local target folder first. replaceDuplicates overwrites only the
      // files it brings and leaves others in place.
      if (disposition == BStationDispositionEnum.clean) BFileSystem.INSTANCE.delete(targetDir);
      for (int i = 0; i < files.length; ++i)
      {
        // Each file is created at its rebased path and given the source file's content.
        BIFile copy = BFileSystem.INSTANCE.makeFile(rebase(files[i].getFilePath(), sourceDir, targetDir));
        copy.write(files[i].read());
      }
    }

    private final BStationCopier copier;
    private final boolean toRemote;
  }

  /** The path under targetDir that path has under sourceDir. */
  static FilePath rebase(FilePath path, FilePath sourceDir, FilePath targetDir)
  {
    // Names below sourceDir's depth are appended to targetDir. For source .../a, file
    // .../a/shared/x.txt and target .../b, the result is .../b/shared/x.txt.
    FilePath p = targetDir;
    for (int i = sourceDir.depth(); i < path.depth(); ++i) p = p.merge(path.nameAt(i));
    return p;
  }

  /**
   * Adds the files of the station folder that are copied: those of
   * its sub folders too, less the files and folders whose names match
   * an exclude pattern, and less the station's data folders unless
   * fromRemote and the options ask for them.
   */
  static void collect(BFileSpace space, FilePath stationDir, boolean fromRemote, BStationCopierOptions options, Array files)
  {
    // The station folder's depth is fixed here, so the recursion can tell the station's direct sub
    // folders apart from deeper ones.
    collect(space, stationDir, stationDir.depth(), fromRemote, options, files);
  }

  private static void collect(BFileSpace space, FilePath dir, int stationDepth, boolean fromRemote,
                              BStationCopierOptions options, Array files)
  {
    BIFile[] kids = space.listFiles(dir);
    for (int i = 0; i < kids.length; ++i)
    {
      String name = kids[i].getFileName();
      if (kids[i].isDirectory())
      {
        // The data-folder test applies only to direct sub folders of the station. A folder named
        // history deeper down is treated like any other folder.
        if (dir.depth() == stationDepth && !copiesData(name, fromRemote, options)) continue;
        // A folder matching a directory pattern is skipped with its whole subtree; patterns are
        // tested at every depth.
        if (!excluded(name, options.getDirectoryPatternExcludeList()))
          collect(space, kids[i].getFilePath(), stationDepth, fromRemote, options, files);
      }
      else if (!excluded(name, options.getFilePatternExcludeList()))
      {
        // Files are tested against the file patterns by name alone, not by path.
        files.add(kids[i]);
      }
    }
  }

  /** Whether a top folder of a station is copied: any but the data folders, which come only from a remote host when asked. */
  private static boolean copiesData(String folder, boolean fromRemote, BStationCopierOptions options)
  {
    // With fromRemote false each data folder is skipped; from the host each one follows its own
    // option.
    if (folder.equals("alarm")) return fromRemote && options.getCopyRemoteStationAlarmData();
    if (folder.equals("history")) return fromRemote && options.getCopyRemoteStationHistoryData();
    if (folder.equals("jobs")) return fromRemote && options.getCopyRemoteStationJobsData();
    if (folder.equals("dataRecovery")) return fromRemote && options.getCopyRemoteStationDataRecovery();
    return true;
  }

  /** Whether the name matches one of the space separated glob patterns. */
  static boolean excluded(String name, String patterns)
  {
    // StringTokenizer splits on whitespace, so tabs and newlines separate patterns too; an empty
    // or blank list excludes nothing.
    StringTokenizer st = new StringTokenizer(patterns);
    while (st.hasMoreTokens())
    {
      try
      {
        // Each token is compiled as a glob and must match the whole name, so "*.bak" excludes
        // "x.bak" but not "x.bak1". Patterns are compiled again on every call.
        if (new Perl5Matcher().matches(name, new GlobCompiler().compile(st.nextToken()))) return true;
      }
      catch (MalformedPatternException e)
      {
        // One malformed pattern stops the whole copy through the command's error handling.
        throw new BajaRuntimeException(e);
      }
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Options
////////////////////////////////////////////////////////////////

  /** Edits and keeps the copier's options. */
  private static class OptionsCommand
    extends AsyncCommand
  {
    OptionsCommand(BStationCopier copier)
    {
      super(copier, TYPE.getModule(), "StationCopier.options");
      this.copier = copier;
    }

    public void doInvokeAsync()
    {
      // The fields start from the saved options; cancelling leaves them unchanged.
      BStationCopierOptions options = BStationCopierOptions.make();
      BTextField files = new BTextField(options.getFilePatternExcludeList(), 40);
      BTextField dirs = new BTextField(options.getDirectoryPatternExcludeList(), 40);
      BCheckBox alarm = new BCheckBox(lexicon.getText("StationCopier.options.alarm"), options.getCopyRemoteStationAlarmData());
      BCheckBox history = new BCheckBox(lexicon.getText("StationCopier.options.history"), options.getCopyRemoteStationHistoryData());
      BCheckBox jobs = new BCheckBox(lexicon.getText("StationCopier.options.jobs"), options.getCopyRemoteStationJobsData());
      BCheckBox dataRecovery = new BCheckBox(lexicon.getText("StationCopier.options.dataRecovery"), options.getCopyRemoteStationDataRecovery());
      BGridPane grid = new BGridPane(2);
      LabelUtil.addLabelWidgetPair(grid, text("StationCopier.options.files"), files);
      LabelUtil.addLabelWidgetPair(grid, text("StationCopier.options.dirs"), dirs);
      grid.add(null, alarm);
      grid.add(null, history);
      grid.add(null, jobs);
      grid.add(null, dataRecovery);
      if (BDialog.OK != BDialog.open(copier, getLabel(), grid, BDialog.OK | BDialog.CANCEL)) return;
      options.setFilePatternExcludeList(files.getText().trim());
      options.setDirectoryPatternExcludeList(dirs.getText().trim());
      options.setCopyRemoteStationAlarmData(alarm.isSelected());
      options.setCopyRemoteStationHistoryData(history.isSelected());
      options.setCopyRemoteStationJobsData(jobs.isSelected());
      options.setCopyRemoteStationDataRecovery(dataRecovery.isSelected());
      // Saved only after OK, so the next copy's collect reads the new patterns and flags.
      options.save();
    }

    private final BStationCopier copier;
  }

  /**
   * Wraps a key of this view's lexicon as a LexiconText, which the label and widget pairs take.
   */
  private static javax.baja.util.LexiconText text(String key) { return javax.baja.util.LexiconText.make(TYPE, key); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final FilePath LOCAL_STATIONS = new FilePath("!stations");
  /**
   * Marks a folder of !stations as a station, both for the lists and for a config-only copy.
   */
  private static final String CONFIG_BOG = "config.bog";

  private final BLabel remoteLabel = new BLabel();
  /**
   * Filled with the station names that doLoadSession finds; the copy reads its selection as a
   * String.
   */
  private final BList localList = new BList();
  private final BList remoteList = new BList();
}
