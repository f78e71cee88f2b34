/*
 * Builds the review page of the R2 commissioning wizard. On entry it reads the choices held in the
 * shared wizard model: files to delete, a station to copy, modules, licenses and lexicons. It
 * renders a summary of them and folds each group of items into the model's install scenario
 * through successive solve calls. Station files come from a recursive walk of the source station
 * directory, filtered by exclude patterns and mapped onto a destination under the target stations
 * root. exit only copies the solved scenario back into the model's distribution solution, and only
 * when the direction is not 1.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.install.BVersion;
import com.tridium.install.installable.BByteInstallable;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BFileInstallable;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.BFormat;

public class R2ReviewStep extends R2CommissioningWizardStep
{
  public R2ReviewStep(R2CommissioningWizardModel wm)
  {
    super(wm);
  }

  public void enter()
  {
    try
    {
      // mode is set to 0 before the page is built and to 5 after it, and the model is told through
      // update each time; getMode reports whichever value was set last.
      wizardModel.update(mode = 0);

      BIndentPane content;
      BLabel label;
      boolean coldInstall = false;

      content = new BIndentPane();
      // The header label is kept in a variable so its text can be replaced near the end when the
      // summary has no changes.
      content.add(label = LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.header"), true));
      content.add(new BBox(0.0, 10.0));

      // noChanges starts out true, and each later section that contributes work sets it back to
      // false.
      wizardModel.noChanges = true;

      if (!wizardModel.skipCleanInstall)
      {
        content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.cleanInstall.header"), true));
        content.indent();
        for (int i = 0; i < wizardModel.filesToDelete.size(); ++i)
        {
          // Every element of filesToDelete must be a BIFileStore, or this cast throws; only the
          // file names are shown.
          BIFileStore fs = (BIFileStore)wizardModel.filesToDelete.get(i);
          content.add(fs.getFileName());
        }
        content.unindent();
      }

      // The solve calls below start from the distribution solution already in the model, so
      // station, module, license and lexicon installables are layered on top of it in that order.
      wizardModel.installScenario = wizardModel.distSolution;

      if (!wizardModel.skipStationInstall)
      {
        content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.station.header"), true));
        content.indent();

        // A null source station directory means no station is copied, and the section shows only
        // the no-change text.
        if (wizardModel.r2StationDir == null)
        {
          content.add(getLexiconText("R2CommissioningWizard.review.nochange"));
        }
        else
        {
          wizardModel.noChanges = false;
          Array installables = new Array(BInstallable.class);
          Iterator it = getStationTransferContents().iterator();
          while (it.hasNext())
          {
            BIFile file = (BIFile)it.next();
            // Each file kept by the walk becomes its own installable, aimed at a directory that
            // mirrors its position under the source station directory.
            installables.add(new BFileInstallable(file, getStationDestDir(file.getFilePath())));
          }

          // solve returns a new scenario, so the result is assigned back to chain it into the
          // later steps.
          wizardModel.installScenario =
            wizardModel.installScenario.solve(null, null, null,
                                              (BInstallable[])installables.trim(),
                                              LocalInstallableRegistry.getInstance());

          BGridPane gp = new BGridPane(2);
          gp.setValign(BValign.top);
          gp.setHalign(BHalign.left);
          LabelUtil.addLabelWidgetPair(gp, getLexiconText("CommissioningWizard.review.station.source"), new BLabel(wizardModel.r2StationDir.getFilePath().getBody()), false);
          LabelUtil.addLabelWidgetPair(gp, getLexiconText("ApplicationDirector.column.isAutoStart"), new BLabel(String.valueOf(wizardModel.autoStart)), false);
          LabelUtil.addLabelWidgetPair(gp, getLexiconText("ApplicationDirector.column.isAutoRestart"), new BLabel(String.valueOf(wizardModel.restartOnFailure)), false);
          if (wizardModel.stationsToDelete.size() > 0)
          {
            // Station names are joined with a single space after each one, including the last.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < wizardModel.stationsToDelete.size(); ++i)
            {
              BR2StationSurrogate stationSurrogate =
                (BR2StationSurrogate)wizardModel.stationsToDelete.get(i);
              sb.append(stationSurrogate.getR2StationName()).append(" ");
            }
            LabelUtil.addLabelWidgetPair(gp, getLexiconText("R2CommissioningWizard.review.station.delete"), new BLabel(sb.toString()), false);
          }
          content.add(gp);
        }
        content.unindent();
      }

      if (!wizardModel.skipSoftwareInstall)
      {
        Array installables = new Array(BInstallable.class);
        for (int i = 0; i < wizardModel.modulesToInstall.size(); ++i)
        {
          BIFile module = (BIFile)wizardModel.modulesToInstall.get(i);
          // Every selected module goes to the same modules directory, wherever the source file
          // lives.
          installables.add(new BFileInstallable(module, new FilePath("!niagaraR2/modules")));
        }

        wizardModel.installScenario =
          wizardModel.installScenario.solve(null, null, null,
                                            (BInstallable[])installables.trim(),
                                            LocalInstallableRegistry.getInstance());
      }

      // getToInstall reflects only what has been solved up to this point, so license and lexicon
      // installables added further down do not appear in this list.
      BInstallable[] changes = wizardModel.installScenario.getToInstall();
      if (changes.length > 0)
      {
        wizardModel.noChanges = false;

        content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.module.header"), true));
        content.indent();
        for (int i = 0; i < changes.length; ++i)
        {
          // An item is labelled by its part if it has one, otherwise by name and version if it is
          // a distribution, otherwise by its plain file name.
          if (changes[i].getPart() != null)
          {
            content.add(BVersion.formatNameVersion(changes[i].getPart(), null));
          }
          else if (changes[i] instanceof BDistribution)
          {
            content.add(BVersion.formatNameVersion(changes[i].getInstallableName(),
                                                   changes[i].getVersion(), null));
          }
          else
          {
            content.add(changes[i].getInstallableFileName());
          }
        }
        content.unindent();
      }

      if (!wizardModel.skipLicenseInstall)
      {
        content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.license.header"), true));
        content.indent();
        // A null list and an empty list are both treated as no change.
        if ((wizardModel.licensesToInstall == null) || (wizardModel.licensesToInstall.size() == 0))
        {
          content.add(getLexiconText("R2CommissioningWizard.review.nochange"));
        }
        else
        {
          Array installables = new Array(BInstallable.class);

          wizardModel.noChanges = false;
          content.add(getLexiconText("R2CommissioningWizard.license.installFile"));

          int size = wizardModel.licensesToInstall.size();
          if (size != 0)
          {
            // Two indent levels are opened here and closed together by unindent(2) after the loop.
            content.indent();
            content.add(getLexiconText("R2CommissioningWizard.license.add"));
            content.indent();
          }

          for (int i = 0; i < size; ++i)
          {
            BIFile f = (BIFile)wizardModel.licensesToInstall.get(i);
            content.add(f.toString());
            // Each license file is read fully into memory, because the installable is built from
            // raw bytes rather than from the file.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try
            {
              byte[] buf = new byte[8192]; int n;
              InputStream in = f.getInputStream();
              baos.reset();
              // The loop ends when read returns 0 or -1, and whatever was read up to then is kept.
              while ((n = in.read(buf, 0, buf.length)) > 0)
              {
                baos.write(buf, 0, n);
              }
              in.close();
            }
            catch (RuntimeException e)
            {
              throw e;
            }
            catch (Exception e)
            {
              // Checked exceptions are wrapped in BajaRuntimeException, while runtime exceptions
              // are rethrown as they are so they are not wrapped twice.
              throw new BajaRuntimeException(e);
            }

            // Each license keeps its own file name under the runtime lib directory.
            installables.add(new BByteInstallable(new FilePath("!niagaraR2/rel/nre/lib/" + f.getFileName()),
                baos.toByteArray()));
          }

          if (size != 0)
          {
            content.unindent(2);
          }

          try
          {
            wizardModel.installScenario =
              wizardModel.installScenario.solve(null, null, null,
                                                (BInstallable[])installables.trim(),
                                                LocalInstallableRegistry.getInstance());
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
        content.unindent();
      }

      if (!wizardModel.skipLexiconInstall)
      {
        content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.lex.header"), true));
        content.indent();

        if (wizardModel.lexiconsToInstall.size() == 0)
        {
          content.add(getLexiconText("R2CommissioningWizard.review.nochange"));
        }
        else
        {
          wizardModel.noChanges = false;
          Array installables = new Array(BInstallable.class);
          for (int i = 0; i < wizardModel.lexiconsToInstall.size(); ++i)
          {
            BDirectory lexDir = (BDirectory)wizardModel.lexiconsToInstall.get(i);
            // Each lexicon directory is installed as a whole, and its name is listed in the
            // summary.
            installables.add(new BFileInstallable(lexDir, new FilePath("!niagaraR2/rel/nre/lexicon")));
            content.add(lexDir.getFileName());
          }

          wizardModel.installScenario =
            wizardModel.installScenario.solve(null, null, null,
                                              (BInstallable[])installables.trim(),
                                              LocalInstallableRegistry.getInstance());
        }

        content.unindent();
      }

      // The reboot notice is always shown, whichever sections were skipped.
      content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.reboot.header"), true));
      content.indent();
      content.add(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.review.reboot.message")));
      content.unindent();

      wizardModel.update(mode = 5);
      firstTime = false;

      // With nothing to change, the whole summary is replaced by a single left-aligned label.
      if (wizardModel.noChanges && !coldInstall)
      {
        BLabel noChanges;
        noChanges = new BLabel(lex.getText("R2CommissioningWizard.review.nochange"), BHalign.left);
        setContent(new BEdgePane(noChanges, null, null, null, null));
      }
      else
      {
        if (wizardModel.noChanges)
        {
          BFormat fmt = getLexiconText("R2CommissioningWizard.review.header.nochange");
          // The header gets its no-change wording, while the detailed content is still shown.
          label.setText(fmt.getText(null));
        }
        BScrollPane pane =
          new BScrollPane(new BBorderPane(content, 4.0, 4.0, 4.0, 4.0));
        pane.setViewportBackground(Theme.scrollPane().getControlBackground());
        pane.setBorderPolicy(BScrollBarPolicy.asNeeded);
        setContent(pane);
      }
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

  /**
   * Nothing is installed here: when the direction is not 1, the scenario solved in enter becomes
   * the model's distribution solution, and direction 1 leaves that solution unchanged.
   */
  public boolean exit(int direction)
  {
    // don't actually install anything yet, just change state.
    if (direction != 1)
    {
      // keep the solved scenario as the distribution solution
      wizardModel.distSolution = wizardModel.installScenario;
    }
    // Returning true means this step never blocks navigation in either direction.
    return true;
  }

  public int getMode()
  {
    return mode;
  }

  public String getStepName()
  {
    return "review";
  }

  public String getSectionName()
  {
    return "wizard";
  }

  private Array getStationTransferContents()
  {
    // The array is filled with the BIFile entries kept by the recursive walk, with no directories
    // among them.
    Array result = new Array();
    addAllDataFiles(wizardModel.r2StationDir, result);
    return result;
  }

  private void addAllDataFiles(BDirectory d, Array accum)
  {
    // The walk is depth first, and an excluded directory is skipped together with its whole
    // subtree.
    BIFile[] files = d.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isDirectory())
      {
        if (!ignoreDirectory((BDirectory)files[i]))
          addAllDataFiles((BDirectory)files[i], accum);
      }
      else
      {
        if (!ignoreFile(files[i]))
          accum.add(files[i]);
      }
    }
  }

  private boolean ignoreFile(BIFile f)
  {
    // The first matching exclude pattern marks the file as ignored, and any remaining patterns are
    // not checked.
    for (int i = 0; i < fileExcludePatterns.length; ++i)
      if (fileExcludePatterns[i].accept(f))
        return true;
    return false;
  }

  private boolean ignoreDirectory(BDirectory d)
  {
    // Directories are tested against their own list of patterns, separate from the file list.
    for (int i = 0; i < directoryExcludePatterns.length; ++i)
      if (directoryExcludePatterns[i].accept(d))
        return true;
    return false;
  }

  private FilePath getStationDestDir(FilePath filePath)
  {
    FilePath targetDir = null;
    if (wizardModel.targetR2StationsRoot != null)
    {
      // A chosen target root is used with the station name appended; without one, a fixed stations
      // path under niagaraR2 is used.
      targetDir = wizardModel.targetR2StationsRoot.getFilePath().merge(wizardModel.targetR2StationName);
    }
    else
    {
      targetDir = new FilePath("/niagara/niagaraR2/rel/stations/" + wizardModel.targetR2StationName);
    }

    // The path names between the source directory and the file's name are appended in order. For
    // example, with source /a/st (depth 2) and file /a/st/sub/x.bog (depth 4), only i=2 runs and
    // adds "sub", giving the target directory plus /sub; the file name itself is never added.
    for (int i = wizardModel.r2StationDir.getFilePath().depth(); i < (filePath.depth() - 1); i++)
    {
      targetDir = targetDir.merge(filePath.nameAt(i));
    }
    return targetDir;
  }

  /**
   * Holds the mode last passed to the model's update: 0 while the review is being built and 5 once
   * it is finished.
   */
  private int mode = 0;
  /**
   * firstTime is cleared at the end of every enter call.
   */
  boolean firstTime = true;
}
