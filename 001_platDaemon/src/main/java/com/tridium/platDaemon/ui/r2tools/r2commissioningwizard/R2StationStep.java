/*
 * Builds the station page of the R2 commissioning wizard and moves its choices to and from the
 * wizard model. enter lists the station folders of the local installation behind a leading none
 * entry, restores earlier choices and reads the host's R2 stations for the delete checklist. exit
 * checks a chosen station when the direction is 2, then writes the source folder, host name, start
 * flags, stations to delete and the host's R2 stations folder back into the model. targets is
 * shared between the two calls, so exit relies on enter having read the host.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.pane.BGridPane;

/**
 * R2StationStep chooses a station of the local R2 installation (stations/)
 * to install on the host: its name there, whether the daemon starts it
 * and restarts it on failure, and which of the host's R2 stations to
 * remove. A station runs on the host from its snapshot, config.sns.
 */
public class R2StationStep
  extends R2CommissioningWizardStep
{
  public R2StationStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    BGridPane grid = new BGridPane(2);
    grid.setHalign(BHalign.left);
    grid.setValign(BValign.top);
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.stationStep.source"), source = new BListDropDown());
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("CommissioningWizard.stationStep.targetStationName"), targetName = new BTextField("", 30));
    grid.add(null, autoStart = new BCheckBox(lex.getText("ApplicationDirector.column.isAutoStart")));
    grid.add(null, restart = new BCheckBox(lex.getText("ApplicationDirector.column.isAutoRestart")));
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("R2CommissioningWizard.review.station.delete"), delete = new BCheckList());
    setContent(grid);
  }

  public String getStepName() { return "station"; }

  public String getSectionName() { return "station"; }

  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipStationInstall; }

  /** Lists the installation's stations and the host's, and shows the choices made so far. */
  public void enter()
  {
    try
    {
      Array names = new Array(String.class);
      // Index 0 is always the none entry, so station folder names start at index 1 and exit treats
      // index 0 as no station.
      names.add(lex.getText("CommissioningWizard.stationStep.none"));
      BDirectory stations = localInstallation("stations");
      BIFile[] dirs = stations == null ? new BIFile[0] : stations.listFiles();
      for (int i = 0; i < dirs.length; i++)
      {
        // Plain files in stations/ are skipped; only folders count as stations.
        if (dirs[i].isDirectory()) names.add(dirs[i].getFileName());
      }
      source.getList().setModel(new DefaultListModel((String[])names.trim()));
      // A previous choice is reselected by folder name; if that folder is gone, indexOf gives -1
      // and Math.max falls back to the none entry.
      source.setSelectedIndex(wizardModel.r2StationDir == null ? 0 : Math.max(0, names.indexOf(wizardModel.r2StationDir.getFileName())));
      targetName.setText(wizardModel.targetR2StationName == null ? "" : wizardModel.targetR2StationName);
      autoStart.setSelected(wizardModel.autoStart);
      restart.setSelected(wizardModel.restartOnFailure);
      targets = BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, wizardModel.daemonSession);
      listApps(delete, targets, wizardModel.stationsToDelete);
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through unchanged; checked ones are wrapped below.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Takes the choices; the station needs its snapshot, and its name on the host is a plain name. */
  public boolean exit(int direction)
  {
    // Choosing none, or nothing, leaves chosen null.
    BDirectory chosen = source.getSelectedIndex() <= 0 ? null : localInstallation("stations/" + source.getSelectedItem());
    String name = targetName.getText().trim();
    // A blank host name defaults to the source folder's name, e.g. a folder site1 gives the host
    // station name site1.
    if (chosen != null && name.length() == 0) name = chosen.getFileName();
    if (direction == 2 && chosen != null)
    {
      // A station without config.sns is refused before its name is checked; otherwise
      // stationNameError decides, and any message it returns keeps the wizard on this page.
      String error = chosen.getNavChild("config.sns") == null ? lex.getText("R2FileTransferClient.noSns.error")
                     : stationNameError(name);
      if (error != null)
      {
        BDialog.error(wizardModel.getWizard(), error);
        return false;
      }
    }
    wizardModel.r2StationDir = chosen;
    // With no station chosen the host name is cleared as well, even if one was typed.
    wizardModel.targetR2StationName = chosen == null ? null : name;
    wizardModel.autoStart = autoStart.isSelected();
    wizardModel.restartOnFailure = restart.isSelected();
    checkedApps(delete, targets, wizardModel.targetR2StationName, wizardModel.stationsToDelete);
    try
    {
      // The host's R2 stations folder is looked up each time the step is left; the cast needs that
      // lookup to return a directory or null.
      wizardModel.targetR2StationsRoot = (BDirectory)wizardModel.daemonSession.getFileSpace().findFile(REMOTE_STATIONS);
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    return true;
  }

  static final FilePath REMOTE_STATIONS = new FilePath("!niagaraR2/rel/stations");

  private final BListDropDown source;
  private final BTextField targetName;
  private final BCheckBox autoStart;
  private final BCheckBox restart;
  private final BCheckList delete;
  /**
   * Starts empty so exit has an array even if the host was never read.
   */
  private BAppSurrogate[] targets = new BAppSurrogate[0];
}
