/*
 * Stand-in for Niagara's BDaemonSessionCommand: a plat command that works
 * through a host's platform daemon. It opens the session from -h:<hostord>,
 * -p:<port>, -usr: and -pwd:, asking for missing or refused credentials
 * unless -noinput is given, and shows the session's tasks on the console.
 */
package com.tridium.platform.command;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.util.CommandLineArguments;

import java.util.logging.Logger;

import javax.baja.naming.BHost;
import javax.baja.security.AuthenticationException;

public abstract class BDaemonSessionCommand
  extends BAbstractPlatformCommand
  implements DaemonSessionTaskListener
{
  /** The session to the host, or null when it cannot be opened (the reason is logged). */
  protected BDaemonSession getSession(CommandLineArguments args) throws Exception
  {
    String ord = args.getOption("h");
    if (ord == null || ord.isEmpty())
    {
      log.severe("missing host ORD (-h:<hostord>)");
      return null;
    }
    BHost host = BHost.make(ord);
    int port = args.getIntOption("p", 3011);
    String user = args.getOption("usr");
    String password = args.getOption("pwd");
    boolean noInput = args.hasOption("noinput");
    while (true)
    {
      if (user == null || password == null)
      {
        if (noInput)
        {
          log.severe("user name and password for " + host + " are required (-usr: and -pwd:)");
          return null;
        }
        if (user == null) user = promptString("Username: ");
        if (password == null) password = promptString("Password: ");
        if (user == null || password == null) return null;
      }
      BDaemonSession session = BDaemonSession.make(host, port, user, password);
      try
      {
        session.connect();
        return session;
      }
      catch (AuthenticationException e)
      {
        log.severe(e.getMessage());
        if (noInput) return null;
        user = null;
        password = null;
      }
    }
  }

////////////////////////////////////////////////////////////////
// DaemonSessionTaskListener
////////////////////////////////////////////////////////////////

  public void taskStarted(DaemonSessionTask task) { show(task); }

  public void taskUpdated(DaemonSessionTask task) { show(task); }

  public void taskFinished(DaemonSessionTask task) {}

  public boolean isCancelEnabled() { return false; }

  private void show(DaemonSessionTask task)
  {
    if (!task.getMessage().equals(lastTaskMessage)) System.out.println(task.getMessage());
    lastTaskMessage = task.getMessage();
  }

  private String lastTaskMessage;
  private static final Logger log = Logger.getLogger("plat");
}
