/*
 * Asks a remote platform daemon to reboot its host. invoke opens a session through the inherited
 * getSession and refuses when the session's host is the local host. Otherwise it sends the reboot
 * request and logs the host's display name.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.util.CommandLineArguments;

import javax.baja.log.Log;
import javax.baja.naming.BLocalHost;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRebootHostCommand implements the "reboothost" command.
 */
public class BRebootHostCommand
  extends BDaemonSessionCommand
{
  public Type getType() { return TYPE; }

  protected BRebootHostCommand() {}

  public String getCommandName()
  {
    return "reboothost";
  }

  public String getCommandDescription()
  {
    return "request that a remote Niagara Platform Daemon reboot its host";
  }

  public String getLicenseVendor()
  {
    return "tridium";
  }

  public String getLicenseFeature()
  {
    return "workbench";
  }

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat reboothost <flags>");
    println("required flags:");
    println("  -h:<hostord>       ORD for the remote host  ");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for help or when no session could be opened, 1 when the target is the local host,
   * and 0 once the request has been sent.
   */
  public int invoke(CommandLineArguments args) throws Exception
  {
    if (args.hasHelpOption())
    {
      usage();
      return 2;
    }

    // A null session means no daemon session could be set up from the host, port and credential
    // options, so usage is printed.
    BDaemonSession session = getSession(args);
    if (session == null)
    {
      usage();
      return 2;
    }

    // This is an identity check against the local host singleton, so the request is never sent
    // when the session resolves to that object.
    if (session.getHost() == BLocalHost.INSTANCE)
    {
      log.error("Cannot reboot the local host");
      return 1;
    }

    // The request is sent and the command returns without waiting for the host to go down.
    session.sendRebootRequest();
    log.message("Host " + session.getHost().getNavDisplayName(null) + " rebooting");

    // A 0 here means the request was sent, not that the reboot finished.
    return 0;
  }

/////////////////////////////////////////////////////////////////
// static
/////////////////////////////////////////////////////////////////

  public final static BRebootHostCommand INSTANCE = new BRebootHostCommand();
  public final static Type TYPE = Sys.loadType(BRebootHostCommand.class);

  private static Log log = Log.getLog("reboothost");
}
