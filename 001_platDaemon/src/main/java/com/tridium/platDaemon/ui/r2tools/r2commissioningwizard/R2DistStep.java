package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.util.Version;

/**
 * Decides whether a distribution install is needed and keeps the best InstallScenario found in
 * solution. exit() hands that scenario to wizardModel.distSolution. As a task listener it records
 * the running cancelable task so exit() and cancel() can stop it.
 */
public class R2DistStep extends R2CommissioningWizardStep implements DaemonSessionTaskListener
{

/**
 * R2DistStep determines whether install is required and shows a summary of it if so.
 */
   
  /**
   * Determine whether an install is required and show a summary if so.
   */
  public R2DistStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
  }
  
  public String getStepName() { return "dist"; } 
  public String getSectionName() { return "dist"; } // the section within which this step resides
  
  /**
   * Set up the fresh content for this step.
   */
  public void enter()
  {
    wizardModel.sessionTaskHandler.waitAllTasks(); // wait for progress of other tasks to clear before starting this one
    // Reset on every entry, so re-entering the step never shows or passes on a scenario or task
    // from an earlier visit.
    cancelable = null;
    solution = null;
    try
      {
        // if necessary, check for install requirements
        if (BFileSystem.INSTANCE.findFile(new FilePath("!sw")) != null)
          {
            // TODO for now, assume that the next release will be r2-qnx-generic.dist.  Later handle more scenarios
            BInstallable dist = LocalInstallableRegistry.getInstance().findInstallable("r2-qnx-generic.dist", Version.NULL, BDistribution.TYPE, this);
            // If the distribution is not found, solution stays null and the no-distributions
            // content is shown.
            if (dist != null)
              {
                BInstallable[] installables = { dist };
                // The base scenario for the found distribution; each candidate below is solved
                // against it rather than against the previous try.
                wizardModel.installScenario = new InstallScenario(wizardModel.getPlatform(), null, null, null, installables, LocalInstallableRegistry.getInstance());
                Cursor distCursor = LocalInstallableRegistry.getInstance().getInstallables(true, wizardModel.sessionTaskHandler, wizardModel.getPlatform().getConfigDistFileName());
                // The first candidate that can commit ends the search. Otherwise the best
                // non-committable candidate seen so far is kept.
                while (distCursor.next(BDistribution.class))
                  {
                    BDistribution targetDist = (BDistribution)distCursor.get();
                    InstallScenario tryScenario = wizardModel.installScenario.solve(wizardModel.sessionTaskHandler, null, null, new BInstallable[] {targetDist}, LocalInstallableRegistry.getInstance());
                    boolean successfulInstall = tryScenario.canCommit();
                    if (successfulInstall)
                      { // this target distribution is OK
                        solution = tryScenario;
                        break;
                      }
                    else
                      {
                        // A candidate that excludes any installable is never kept. Replacing needs
                        // strictly fewer unmeetable dependencies, so on a tie (2 and 2) the
                        // earlier candidate stays.
                        if ((tryScenario.getExcludedInstallables().length == 0) && 
                            (solution == null || tryScenario.getUnmeetableDependencies().length < solution.getUnmeetableDependencies().length))
                          { // keep the solution with fewest unmeetable dependencies
                            // now check unmet platform dependencies 
                            boolean hasBlockingPlatformDependency = false;
                            BDependency[] dependencies = tryScenario.getUnmetDependencies();
                            for (int i = 0; i < dependencies.length; ++i)
                              {
                                BDependency d = dependencies[i];
                                // One platform dependency whose part is absent or not installable
                                // rejects the whole candidate.
                                if (d.isPlatformDependency()) 
                                  { // blocking unless the platform part exists and is installable
                                      BPart part = wizardModel.getPlatform().getPart(d);
                                      if (part == null || !part.isInstallable())
                                        {
                                          hasBlockingPlatformDependency = true;
                                          break;
                                        }                                      
                                  }
                              }
                            if (!hasBlockingPlatformDependency)  
                              solution = tryScenario; // use this solution
                          }
                      }
                  }
              }
          }
        // set content and set next step, depending on solution result
        if (solution == null)
          {
            // Mode 1 is used for every outcome that cannot be installed, here and in abort(); mode
            // 3 only when the solution can commit.
            setContent(getNoDistsContent());
            setMode(1);
          }
        else
          {
            // A kept solution that cannot commit has unmet dependencies, so those are listed
            // instead of a summary.
            if (!solution.canCommit())
              {
                setContent(getUnmetDependenciesContent());
                setMode(1);
              }
            else
              {
                setContent(getSummaryContent());
                setMode(3);                
              }
          }
      }
    catch (RuntimeException err)
      {
        // Runtime exceptions pass through unchanged; checked ones are wrapped because enter()
        // declares none.
        throw err;
      }
    catch (Exception err)
      {
        throw new BajaRuntimeException(err);
      }
  }

  /**
   * Notification that this step is about to be exited.
   * @return false if exiting should not happen.
   */
  public boolean exit(int mode)
  {
    // Exit is never refused. The kept solution, possibly null, is published whichever way the
    // wizard leaves.
    if (cancelable != null) cancelable.cancel();
    wizardModel.distSolution = solution;
    return true;
  }
  
  /**
   * Get the mode of this step which controls whether the next button is enabled.
   * @return the current mode
   */
  public int getMode() { return mode; }

  /**
   * Check whether this step should be skipped as determined by user preferences and any other factors that the step wants to check.
   * @return true if the step should be skipped
   */
  public boolean isSkipped() { return wizardModel.skipR2DistInstall; }
  
  /**
   * Cancel any running cancelable task of this step.
   * @return true, the step is always cancelled.
   */
  public boolean cancel()
  {
    if (cancelable != null) cancelable.cancel();
    return true;
  }
  
  // ----------------------------------------------------------------------------
  //  Misc
  // ----------------------------------------------------------------------------
  
  /**
   * Abort this step.
   */
  public void abort()
  {
    // Replaces whatever content is showing and keeps the label in messageLabel.
    setContent(messageLabel = new BLabel());
    messageLabel.setText(lex.getText("R2CommissioningWizard.dist.abort"));
    setMode(1);
  }
  
  /**
   * lastStep must already be set; it is rewired so the section's last panel leads to newNextStep.
   */
  public void setStepAfterSection(R2CommissioningWizardStep newNextStep)
  {
    stepAfterSection = newNextStep;
    // modify the last panel to point to the newNextStep
    lastStep.nextStep = newNextStep; 
    // point the next step back to this step as its prior step
    if (newNextStep != null) newNextStep.priorStep = this;
  }
  
  /*
   * getSummaryContent shows information about the upcoming install, if necessary.
   */
  private BWidget getSummaryContent() throws Exception
  {
    BIndentPane indentPane = new BIndentPane();
    BInstallable[] toInstall = solution.getToInstall();
    indentPane.add(getLexiconText("R2CommissioningWizard.dist.summary.head"));
    indentPane.add(new BBox(0.0, 3.0));
    indentPane.indent();
    for (int i = 0; i < toInstall.length; ++i)
      {
        if (toInstall[i] instanceof BDistribution) // only list the distributions
          indentPane.add(new BLabel(BImage.make(toInstall[i].getIcon()), toInstall[i].toString()));
      }
    indentPane.unindent();
    indentPane.add(new BBox(0.0, 6.0));
    indentPane.add(getLexiconText("R2CommissioningWizard.dist.summary.foot"));
    return indentPane;
  }
  
  private BWidget getNoDistsContent() throws Exception
  {
    BIndentPane indentPane = new BIndentPane();
    String head = lex.getText("R2CommissioningWizard.dist.noDists.head.required");
    String foot = lex.getText("R2CommissioningWizard.dist.noDists.foot.required");
    BLabel headLabel = new BLabel(BImage.make(WARN_ICON), head);
    headLabel.setHalign(BHalign.left);
    indentPane.add(headLabel);
    indentPane.add(new BBox(0.0, 3.0));
    indentPane.add(foot);
    return indentPane;
  }
  
  private BWidget getUnmetDependenciesContent() throws Exception
  {
    BIndentPane indentPane = new BIndentPane();
    indentPane.add(new BLabel(BImage.make(BIcon.std("warning.png")), lex.getText("R2CommissioningWizard.dist.unmetDeps.head")));
    indentPane.add(new BBox(0.0, 3.0));
    indentPane.indent();
    UnmeetableDependency[] unmeetableDeps = solution.getUnmeetableDependencies();
    // Unmeetable dependencies take priority; unmet dependencies are listed only when there are
    // none.
    if (unmeetableDeps != null && unmeetableDeps.length > 0)
      {
        for (int i = 0; i < unmeetableDeps.length; ++i)
          {
            indentPane.add(new BLabel(unmeetableDeps[i].getIcon(), unmeetableDeps[i].toString(null)));
          }
      }
    if (unmeetableDeps == null || unmeetableDeps.length == 0)
      {
        BDependency[] unmetDeps = solution.getUnmetDependencies();
        for (int i = 0; i < unmetDeps.length; ++i)
          {
            indentPane.add(new BLabel(BImage.make(unmetDeps[i].getIcon()), unmetDeps[i].toString(null)));
          }
      }
    indentPane.unindent();
    indentPane.add(new BBox(0.0, 6.0));
    indentPane.add(getLexiconText("R2CommissioningWizard.dist.unmetDeps.foot.required"));
    return indentPane;
  }
  
  /*
   * setMode informs the holding model of a mode change in this step.
   */
  private void setMode(int newMode)
  {
    // The model is notified only on a real change, and only while this step is current; otherwise
    // the mode is just recorded.
    if (mode != newMode)
      {
        mode = newMode;
        if (wizardModel.getCurrentStep() == this) wizardModel.update(mode);
      }
  }
  
  
  // ----------------------------------------------------------------------------
  //  DaemonSessionTaskListener
  // ----------------------------------------------------------------------------

  /**
   * Called when someone tries to run a DaemonSessionTask.  Remember it
   * if it can be canceled.
   * 
   * @param task the task that has just started.
   */
  public void taskStarted(DaemonSessionTask task)
  {
    // Only the most recent cancelable task is remembered; a later one replaces an earlier one.
    if (task instanceof CancelableDaemonSessionTask) cancelable = (CancelableDaemonSessionTask)task;
  }

  /**  This method does nothing, included to fulfill the DaemonSessionTaskListener interface. */
  public void taskUpdated(DaemonSessionTask task) { }

  /**
   * Called when an event completes in an orderly fashion.  Forget the
   * cancelable task if it is this one.
   * 
   * @param task the task that has just completed.
   */
  public void taskFinished(DaemonSessionTask task)
  {
    // Compared by identity, so finishing some other task leaves the remembered one in place.
    if (task == cancelable) cancelable = null;
  }

  /**  Return true, to include the "Cancel" Button in the progress dialog. */
  public boolean isCancelEnabled() { return true; }
  
  // ----------------------------------------------------------------------------
  //  Class
  // ----------------------------------------------------------------------------
  
  private int mode; // current step mode
  
  // current state
  private InstallScenario solution;
  
  private CancelableDaemonSessionTask cancelable;

  // widgets
  private BLabel messageLabel;
  
  // static finals
  private static final BIcon WARN_ICON = BIcon.std("warning.png");

}
