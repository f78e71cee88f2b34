/*
 * Stand-in for Niagara's com.tridium.workbench.commands.SessionInfoCommand:
 * shows what Workbench knows of a session: where it goes, as whom, and
 * whether it is connected.
 */
package com.tridium.workbench.commands;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

public class SessionInfoCommand
  extends Command
{
  public SessionInfoCommand(BWidget owner, BObject session)
  {
    super(owner, Lexicon.make("platform"), "sessionInfo");
    this.session = session;
  }

  public CommandArtifact doInvoke()
  {
    Lexicon lex = Lexicon.make("platform");
    String address = session instanceof BDaemonSession ? ((BDaemonSession)session).getRemoteAddressString() : session.toString();
    String user = session instanceof BDaemonSession ? ((BDaemonSession)session).getUser() : "";
    boolean connected = session instanceof BISession && ((BISession)session).isConnected();
    BDialog.message(getOwner(), getLabel(), lex.getText("sessionInfo.message", new Object[] { address, user, String.valueOf(connected) }));
    return null;
  }

  private final BObject session;
}
