/*
 * Command that asks the daemon session of its owning view to reboot the remote host, after a
 * yes/no warning dialog, and then reports that the request was sent. checkEnabled turns it on only
 * when the owner is an IDaemonSessionView whose session does not use the local home.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.IDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

/**
 * Reboot the host of the app daemon surrogate view's session, once the
 * user confirms. A session that uses the local Niagara home has no host
 * to reboot.
 */
public class RebootCommand
    extends Command
{
  public RebootCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.reboot");
    // Starts disabled until checkEnabled finds a suitable session.
    setEnabled(false);
  }

  public void checkEnabled()
  {
    BDaemonSession session = getSession();
    setEnabled(session != null && !session.usesLocalNiagaraHome());
  }

  private BDaemonSession getSession()
  {
    // An owner that is not a session view gives null, which keeps the command disabled.
    return (getOwner() instanceof IDaemonSessionView) ? ((IDaemonSessionView)getOwner()).getDaemonSession() : null;
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      BDaemonSession session = getSession();
      String host = session.getRemoteAddressString();
      // The host address fills both the dialog title and the message.
      String title = lex.getText("AppSurrogateView.command.reboot.optionTitle", new String[]{host});
      String message = lex.getText("AppSurrogateView.command.reboot.optionMessage", new String[]{host});

      // Only a YES answer sends the request; any other result does nothing.
      if (BDialog.open(getOwner(), title, message, BDialog.YES | BDialog.NO, BDialog.WARNING_ICON, (String)null) == BDialog.YES)
      {
        session.sendRebootRequest();
        BDialog.message(getOwner(), title, lex.getText("AppSurrogateView.command.reboot.sent", new String[]{host}));
      }
    }
    catch (Throwable t)
    {
      // Any failure, from reading the address to sending the request, goes to CommandUtil instead
      // of escaping the command.
      CommandUtil.error(this, t);
    }
    return null;
  }

  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();
}
