package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.commands.SessionInfoCommand;
import com.tridium.workbench.nav.BSessionMenuAgent;

import javax.baja.naming.BISession;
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
@NiagaraType
@NiagaraSingleton
public class BCommissioningWizardMenuAgent
  extends BSessionMenuAgent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Constructors

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /** Constructs with default values. */
  public BCommissioningWizardMenuAgent()
  {
  }

  //endregion Constructors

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
  public static final Type TYPE = Sys.loadType(BCommissioningWizardMenuAgent.class);

  //endregion Type

  //region Object Management

////////////////////////////////////////////////////////////////
// Object Management
////////////////////////////////////////////////////////////////

  /** Single instance of this agent. */
  @Generated
  public static final BCommissioningWizardMenuAgent INSTANCE = new BCommissioningWizardMenuAgent();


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
    menu.add(null, new BActionMenuItem(new WizardCommand(widget, (BDaemonSession)target)), null);

    if (!session.isConnected())
      cmdInfo.setEnabled(false);

    return menu;
  }

////////////////////////////////////////////////////////////////
// WizardCommand
////////////////////////////////////////////////////////////////

  private static class WizardCommand
    extends Command
  {
    public WizardCommand(BWidget owner, BDaemonSession session)
    {
      super(owner, lex, "CommissioningWizardMenuAgent.openWizard");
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

  private static final Lexicon lex = Lexicon.make("platDaemon");
}
