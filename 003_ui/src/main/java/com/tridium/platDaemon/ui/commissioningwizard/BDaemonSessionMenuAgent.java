package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.r2tools.r2commissioningwizard.R2CommissioningWizardModel;
import com.tridium.platcrypto.ui.CertificateWizardModel;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.commands.SessionInfoCommand;
import com.tridium.workbench.nav.BSessionMenuAgent;

import javax.baja.naming.BISession;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Menu agent for a {@link BDaemonSession}.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "platform:DaemonSession" }))
@NiagaraSingleton
public class BDaemonSessionMenuAgent
  extends BSessionMenuAgent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/**
 * Slot-o-Matic generated constructor.
 */
  public BDaemonSessionMenuAgent()
  {
  }

  //region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * This Type instance is the static
   * type information associated with
   * this class.
   */
  public static final Type TYPE = Sys.loadType(BDaemonSessionMenuAgent.class);

  //endregion Type

  //region Object Management

////////////////////////////////////////////////////////////////
// Object Management
////////////////////////////////////////////////////////////////

  /** Single instance of this agent. */
  @Generated
  public static final BDaemonSessionMenuAgent INSTANCE = new BDaemonSessionMenuAgent();


  //endregion Object Management

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Agent
////////////////////////////////////////////////////////////////

  protected BMenu doMakeMenu(BWidget widget, BObject target, Context cx)
  {
    BISession session = (BISession)target;
    Command cmdInfo = new SessionInfoCommand(widget, target);

    BMenu menu = super.doMakeMenu(widget, target, cx);
    menu.add(null, cmdInfo);

    menu.add(null, new BSeparator());
    menu.add(null, new BActionMenuItem(new CommissioningWizardCommand(widget, (BDaemonSession)target)), null);
    menu.add(null, new BActionMenuItem(new CertificateWizardCommand(widget, (BDaemonSession)target)), null);
    menu.add(null, new BActionMenuItem(new R2CommissioningWizardCommand(widget, (BDaemonSession)target, true)), null);
    menu.add(null, new BActionMenuItem(new R2CommissioningWizardCommand(widget, (BDaemonSession)target, false)), null);

    if (!session.isConnected())
      cmdInfo.setEnabled(false);

    return menu;
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  private static class CommissioningWizardCommand
    extends Command
  {
    public CommissioningWizardCommand(BWidget owner, BDaemonSession session)
    {
      super(owner, lex, "DaemonSessionMenuAgent.openWizard");
      this.session = session;

      try
      {
        setEnabled((session.isConnected())
          && (session.getHostProperties().isNiagara4())
          && (session.getHostProperties().getAccessLevel().atLeast(BDaemonAccessLevel.full))
          && (!session.getHostProperties().getNiagaraR2Enabled())
          && (!session.usesLocalNiagaraHome()));
      }
    catch(Exception e)
        {
        setEnabled(false);
        }
    }

    public CommandArtifact doInvoke()
    {
      StringBuilder lexiconKey = new StringBuilder();
      StringBuilder lexiconArg = new StringBuilder();
      if (!CommissioningWizardModel.hostModelAllowsCommissioning(session, lexiconKey, lexiconArg))
      {
        BDialog.error(getOwner(), lex.getText(lexiconKey.toString(), new Object[] { lexiconArg.toString() }));
        return null;
      }

      try
      {
        BDaemonSessionView.stopAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
        BWizard.open(this.getOwner(), new CommissioningWizardModel(getOwner(), session, false));
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
      finally
      {
        BDaemonSessionView.startAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
      }
      return null;
    }

    private final BDaemonSession session;
  }

  private static class CertificateWizardCommand
    extends Command
  {
    public CertificateWizardCommand(BWidget owner, BDaemonSession session)
    {
      super(owner, lex, "CertWizard.openWizard");
      this.session = session;

      try
      {
        setEnabled(session.isConnected() && session.getHostProperties().isNiagara4());
      }
      catch(Exception e)
        {
        setEnabled(false);
        }
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BDaemonSessionView.stopAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
        BWizard.open(this.getOwner(), new CertificateWizardModel(session));
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
      finally
      {
        BDaemonSessionView.startAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
      }
      return null;
    }

    private final BDaemonSession session;
  }

  /** The R2 commissioning wizard where the host supports R2; with install false, the decommissioning wizard where R2 is enabled. */
  private static class R2CommissioningWizardCommand
    extends Command
  {
    public R2CommissioningWizardCommand(BWidget owner, BDaemonSession session, boolean install)
    {
      super(owner, lex, install ? "DaemonSessionMenuAgent.openR2Wizard" : "DaemonSessionMenuAgent.openR2DecommissioningWizard");
      this.session = session;
      this.install = install;

      try
      {
        setEnabled((session.isConnected())
          && (session.getHostProperties().getAccessLevel().atLeast(BDaemonAccessLevel.full))
          && (install ? session.getHostProperties().getNiagaraR2Supported() : session.getHostProperties().getNiagaraR2Enabled())
          && (!session.usesLocalNiagaraHome()));
      }
      catch(Exception e)
      {
        setEnabled(false);
      }
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BDaemonSessionView.stopAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
        BWizard.open(this.getOwner(), new R2CommissioningWizardModel(getOwner(), session, install));
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
      finally
      {
        BDaemonSessionView.startAllRefreshTimers(BWbShell.getWbShell(getOwner()), session.getHost());
      }
      return null;
    }

    private final BDaemonSession session;
    private final boolean install;
  }

  private static final Lexicon lex = Lexicon.make("platDaemon");
}
