/*
 * Drives the install wizard over a chain of DistInstallWizardStep objects that starts at the
 * DependenciesStep made in the constructor. init, back and next move current along the chain
 * through shown, so skipped steps are passed over both ways, and show enters a step before giving
 * the wizard its content and mode. The setters hold what the steps settle: the solved scenario,
 * whether Finish is allowed and whether TCP/IP is applied. FinishDistInstall gets these through
 * the model. The remote platform and task handler are made once per model, and the host's apps are
 * read on first use and kept.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDistribution;
import com.tridium.platDaemon.SessionSurrogates;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.gx.BImage;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;

/**
 * DistInstallWizardModel walks the install of one distribution on the
 * session's host. Its first step, DependenciesStep, solves the install and
 * chains the steps it needs (stopping the running apps, the distribution's
 * TCP/IP settings); Finish runs FinishDistInstall with the solved scenario.
 */
public class DistInstallWizardModel
  extends WizardModel
  implements ICancelHint
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public DistInstallWizardModel(BWidget owner, BDistribution dist, BDaemonSession session)
    throws Exception
  {
    this.owner = owner;
    this.dist = dist;
    this.session = session;
    // The wizard does not exist yet, so task dialogs start out owned by the owner widget;
    // setWizard moves them onto the wizard.
    taskHandler = new DaemonSessionTaskHandler(owner);
    platform = BRemoteDaemonPlatform.make(session, taskHandler);
    // The first step is built last, so anything it reads from the model in its constructor
    // (session, platform, task handler) is already set.
    firstStep = new DependenciesStep(this);
  }

////////////////////////////////////////////////////////////////
// WizardModel
////////////////////////////////////////////////////////////////

  public String getTitle()
  {
    return lex.getText("DistInstaller.wizard.title", new Object[] { dist.getInstallableFileName() });
  }

  public void setWizard(BWizard wizard)
  {
    super.setWizard(wizard);
    taskHandler.setOwner(wizard);
  }

  /** Shows the first step that is not skipped. */
  public void init()
  {
    // Needs at least one step that is not skipped: with none, shown gives null, so callers can ask
    // hasNoSteps first.
    show(DistInstallWizardStep.shown(firstStep, true));
  }

  public void back()
  {
    // Back does not call exit, so the current step's choices are not taken; with no shown step
    // before it, the page stays.
    DistInstallWizardStep prior = DistInstallWizardStep.shown(current.getPriorStep(), false);
    if (prior != null) show(prior);
  }

  public void next()
  {
    DistInstallWizardStep next = DistInstallWizardStep.shown(current.getNextStep(), true);
    // exit runs only when a shown step follows, and a false exit keeps the page. For example, with
    // the next step skipped and the one after it shown, Next moves two links on.
    if (next != null && current.exit()) show(next);
  }

  /** Installs the distribution as solved, in the FinishDistInstall dialog. */
  public boolean finish()
  {
    // A null current means no step was ever shown, so there is nothing to exit and the dialog
    // opens at once.
    if (current != null && !current.exit()) return false;
    try
    {
      new FinishDistInstall(this).open();
      return true;
    }
    catch (Exception e)
    {
      // The error is shown over the wizard once one is attached, else over the owner.
      BDialog.error(getWizard() == null ? owner : getWizard(), getTitle(), e.getMessage(), e);
      return false;
    }
  }

  public boolean cancel()
  {
    // Only sets the flag that isCanceled reports through ICancelHint; nothing running is stopped
    // here.
    canceled = true;
    return true;
  }

  public boolean isCanceled() { return canceled; }

  /** True when every step is skipped: the install needs no question. */
  public boolean hasNoSteps() { return DistInstallWizardStep.shown(firstStep, true) == null; }

  private void show(DistInstallWizardStep step)
  {
    current = step;
    step.enter();
    update(step.getContent(), step.getMode());
  }

////////////////////////////////////////////////////////////////
// Install
////////////////////////////////////////////////////////////////

  public BWidget getOwner() { return owner; }

  public BDistribution getDistribution() { return dist; }

  public BDaemonSession getSession() { return session; }

  public BDaemonPlatform getPlatform() { return platform; }

  public DaemonSessionTaskHandler getTaskHandler() { return taskHandler; }

  /** The running and stopped apps of the host, read once. */
  public BAppSurrogate[] getAppSurrogates()
  {
    if (apps == null)
    {
      try
      {
        // The array is kept, so later calls give the same apps even if the host's apps change.
        // Checked exceptions are wrapped because the getter declares none.
        apps = new SessionSurrogates(session).getAll();
      }
      catch (RuntimeException e) { throw e; }
      catch (Exception e) { throw new BajaRuntimeException(e); }
    }
    return apps;
  }

  public InstallScenario getInstallScenario() { return scenario; }

  public void setRequiredScenario(InstallScenario scenario) { this.scenario = scenario; }

  /** The scenario's processing flags (stop apps, reboot, OS image, daemon binaries, TCP/IP). */
  public long getProcessingFlags() { return scenario == null ? 0 : scenario.getProcessingFlags(); }

  public boolean canFinish() { return canFinish; }

  public void setCanFinish(boolean canFinish) { this.canFinish = canFinish; }

  /** Whether Finish applies the distribution's TCP/IP settings. */
  public boolean updateTcpIp() { return updateTcpIp; }

  public void setUpdateTcpIp(boolean updateTcpIp) { this.updateTcpIp = updateTcpIp; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final BImage wizImage = BImage.make("module://icons/x32/install.png");
  private static final Lexicon lex = Lexicon.make("platDaemon");

  private final BWidget owner;
  private final BDistribution dist;
  private final BDaemonSession session;
  private final DaemonSessionTaskHandler taskHandler;
  private final BDaemonPlatform platform;
  private final DistInstallWizardStep firstStep;
  /**
   * Null until init shows a step.
   */
  private DistInstallWizardStep current;
  private BAppSurrogate[] apps;
  /**
   * Null until set; getProcessingFlags gives 0 until then.
   */
  private InstallScenario scenario;
  private boolean canFinish;
  private boolean updateTcpIp;
  private boolean canceled;
}
