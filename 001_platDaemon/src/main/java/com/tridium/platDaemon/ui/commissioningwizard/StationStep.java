/*
 * Builds one grid of choices for copying a local station to the host and chains a DirectoriesStep
 * after it in the same section. The DirectoriesStep is skipped unless selected directories are to
 * be copied. enter fills the widgets from the wizard model and reads the host's stations. exit
 * checks the target name, writes every choice back to the model and makes sure the host has a
 * !stations folder. Choosing a different source station clears the model's module scenarios, so
 * the module step builds them again from the new station. samePath compares directories by file
 * path and is used by both steps.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.stationtransfer.BStationContentEnum;
import com.tridium.platDaemon.ui.stationtransfer.BStationCopier;
import com.tridium.platDaemon.ui.stationtransfer.BStationDispositionEnum;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.ui.util.BDirectoryTree;
import com.tridium.platform.ui.util.EnumRadioGroup;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * StationStep chooses a local station (!stations) to copy to the host: its
 * name there, what of it to copy, what becomes of a station of that name
 * already there, whether it starts after the install and how the daemon
 * runs it, and which of the host's stations to remove. When only selected
 * folders are copied, the section's second step chooses them.
 */
public class StationStep
  extends CommissioningWizardStep
{
  public StationStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    BGridPane grid = new BGridPane(2);
    grid.setHalign(BHalign.left);
    grid.setValign(BValign.top);
    // Entry 0 of this list is the "none" entry, so selecting it means no station is copied.
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.stationStep.source"), source = new BListDropDown());
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.stationStep.targetStationName"), targetName = new BTextField("", 30));
    content = new EnumRadioGroup(grid, new String[] {
      BStationContentEnum.everything.getDisplayTag(null),
      BStationContentEnum.selectedDirectories.getDisplayTag(null),
      BStationContentEnum.configOnly.getDisplayTag(null) },
      new BStationContentEnum[] { BStationContentEnum.everything, BStationContentEnum.selectedDirectories, BStationContentEnum.configOnly });
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.review.station.content"), column(content.getWidgets()));
    disposition = new EnumRadioGroup(grid, new String[] {
      BStationDispositionEnum.clean.getDisplayTag(null), BStationDispositionEnum.replaceDuplicates.getDisplayTag(null) },
      new BStationDispositionEnum[] { BStationDispositionEnum.clean, BStationDispositionEnum.replaceDuplicates });
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.review.station.disposition"), column(disposition.getWidgets()));
    // An empty cell on the label side places the check boxes in the widget column of the
    // two-column grid.
    grid.add(null, new BEdgePane());
    grid.add(null, column(new BWidget[] {
      start = new BCheckBox(lex.getText("CommissioningWizard.stationStep.start")),
      autoStart = new BCheckBox(lex.getText("ApplicationDirector.column.isAutoStart")),
      autoRestart = new BCheckBox(lex.getText("ApplicationDirector.column.isAutoRestart")) }));
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.review.station.delete"), delete = new BCheckList());
    setContent(grid);

    // The folder step is linked as both the next and the last step and points back here, so the
    // section runs these two steps in order.
    DirectoriesStep dirs = new DirectoriesStep(wizardModel);
    nextStep = dirs;
    dirs.priorStep = this;
    lastStep = dirs;
  }

  private static BWidget column(BWidget[] widgets)
  {
    BGridPane column = new BGridPane(1);
    column.setHalign(BHalign.left);
    for (int i = 0; i < widgets.length; i++) column.add(null, widgets[i]);
    return column;
  }

  public String getStepName() { return "station"; }

  public String getSectionName() { return "station"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipStation; }

  /** Lists the local stations and the host's, and shows the choices made so far. */
  public void enter()
  {
    try
    {
      Array names = new Array(String.class);
      names.add(lex.getText("CommissioningWizard.stationStep.none"));
      names.addAll(BStationCopier.stationNames(BFileSystem.INSTANCE));
      source.getList().setModel(new DefaultListModel((String[])names.trim()));
      // Reselects the earlier station by folder name; if it is no longer listed, indexOf gives -1
      // and the "none" entry is selected.
      source.setSelectedIndex(wizardModel.stationDir == null ? 0 : Math.max(0, names.indexOf(wizardModel.stationDir.getFileName())));
      targetName.setText(wizardModel.targetStationName == null ? "" : wizardModel.targetStationName);
      content.setValue(wizardModel.stationContent);
      disposition.setValue(wizardModel.stationDisposition);
      start.setSelected(wizardModel.startStation);
      // Starting the station is offered only when restarting is enabled; exit masks the choice
      // with the same flag.
      start.setEnabled(wizardModel.restartEnabled);
      autoStart.setSelected(wizardModel.autoStart);
      autoRestart.setSelected(wizardModel.autoRestart);
      // The host's stations are read again on each entry, so the delete list follows the host as
      // it is now.
      targets = BStationSurrogate.makeAll(wizardModel.daemonSession);
      listApps(delete, targets, wizardModel.stationsToDelete);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Takes the choices; the name a station takes on the host is a plain name. */
  public boolean exit(int direction)
  {
    // Entry 0 ("none") or no selection gives no station; otherwise the name is looked up under
    // !stations on this machine.
    BDirectory chosen = source.getSelectedIndex() <= 0 ? null
                        : (BDirectory)BFileSystem.INSTANCE.findFile(LOCAL_STATIONS.merge(source.getSelectedItem().toString()));
    String name = targetName.getText().trim();
    // A blank target name falls back to the source folder's name; for example, copying a folder
    // named Plant with an empty field names the station Plant on the host.
    if (chosen != null && name.length() == 0) name = chosen.getFileName();
    // The name is checked only for direction 2, and only when a station is chosen.
    String error = direction == 2 && chosen != null ? stationNameError(name) : null;
    if (error != null)
    {
      BDialog.error(wizardModel.getWizard(), error);
      return false;
    }
    // Choosing another source, or none, drops both module scenarios, because ModuleStep rebuilds
    // them only when the initial scenario is null or its module content differs.
    if (!samePath(chosen, wizardModel.stationDir))
    {
      wizardModel.initialScenario = null;
      wizardModel.moduleScenario = null;
    }
    wizardModel.stationDir = chosen;
    // No station means no target name, which leaves the finish pane's station item out.
    wizardModel.targetStationName = chosen == null ? null : name;
    wizardModel.stationContent = (BStationContentEnum)content.getValue();
    wizardModel.stationDisposition = (BStationDispositionEnum)disposition.getValue();
    // Stored as off whenever restarting is disabled, even if the box was selected earlier.
    wizardModel.startStation = start.isSelected() && wizardModel.restartEnabled;
    wizardModel.autoStart = autoStart.isSelected();
    wizardModel.autoRestart = autoRestart.isSelected();
    checkedApps(delete, targets, wizardModel.targetStationName, wizardModel.stationsToDelete);
    try
    {
      // The host's !stations folder is created when it is missing; the finish pane looks in it for
      // an existing station of the target name.
      wizardModel.targetStationsRoot = (BDirectory)wizardModel.daemonSession.getFileSpace().findFile(LOCAL_STATIONS);
      if (wizardModel.targetStationsRoot == null)
      {
        wizardModel.targetStationsRoot = (BDirectory)wizardModel.daemonSession.getFileSpace().makeDir(LOCAL_STATIONS);
      }
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    return true;
  }

  /**
   * The folders of the station to copy, when only selected folders are.
   */
  private static class DirectoriesStep
    extends CommissioningWizardStep
  {
    DirectoriesStep(CommissioningWizardModel wizardModel)
    {
      super(wizardModel);
    }

    public String getStepName() { return "stationDirs"; }

    public String getSectionName() { return "station"; }

    public int getMode() { return 3; }

    public boolean isSkipped()
    {
      // Shown only when a station is chosen and only its selected directories are to be copied.
      return wizardModel.skipStation || wizardModel.stationDir == null
             || wizardModel.stationContent != BStationContentEnum.selectedDirectories;
    }

    public void enter()
    {
      // The tree is rebuilt only when the chosen station's folder changed, so the folder choices
      // survive going back and forth.
      if (wizardModel.directoryTreeModel == null || !samePath(wizardModel.directoryTreeModel.getRoot(), wizardModel.stationDir))
      {
        wizardModel.directoryTreeModel = new BDirectoryTree.DirectoryTreeModel(wizardModel.stationDir);
        setContent(new BDirectoryTree(wizardModel.directoryTreeModel));
      }
    }
  }

  static boolean samePath(BDirectory a, BDirectory b)
  {
    // Two nulls count as the same and one null does not; otherwise the file paths decide, so two
    // directory objects for !stations/A match.
    return a == null ? b == null : b != null && a.getFilePath().equals(b.getFilePath());
  }

  /**
   * Resolved both on this machine's file system and in the daemon session's file space.
   */
  static final FilePath LOCAL_STATIONS = new FilePath("!stations");

  private final BListDropDown source;
  private final BTextField targetName;
  private final EnumRadioGroup content;
  private final EnumRadioGroup disposition;
  private final BCheckBox start;
  private final BCheckBox autoStart;
  private final BCheckBox autoRestart;
  private final BCheckList delete;
  /**
   * Empty until enter reads the host, so an exit before any enter works on an empty list.
   */
  private BStationSurrogate[] targets = new BStationSurrogate[0];
}
