/*
 * Installs or upgrades modules on a remote host through its platform daemon. invoke opens a
 * session and builds a remote platform from it. It then solves an install scenario from the named
 * modules against the local installable registry, and with -ood also adds upgrades for out-of-date
 * modules. If the scenario has no unmeetable dependencies, has something to install and can be
 * committed, all stations are stopped and the scenario is committed. Stations with restart enabled
 * are then started again. A private Listener prints task progress messages, suppressing repeats.
 */
package com.tridium.platDaemon.command;

import com.tridium.install.BDependency;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.util.CommandLineArguments;

import javax.baja.log.Log;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BModuleInstallCommand implements the "moduleinstall" command that
 * installs or upgrades Niagara modules on a remote host.
 */
public class BModuleInstallCommand
  extends BDaemonSessionCommand
{
  public Type getType() { return TYPE; }

  protected BModuleInstallCommand() {}

  public String getCommandName()
  {
    return "moduleinstall";
  }

  public String getCommandDescription()
  {
    return "install Niagara modules to a remote host";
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
    println("  plat moduleinstall <flags> [modulename]*");
    println("parameters:");
    println("  modulename         names of a module to install to the remote host");
    println("required flags:");
    println("  -h:<hostord>       ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -ood               all out-of-date modules are to be upgraded");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for help, a missing session or no work requested, and 1 for unmeetable dependencies
   * or a scenario that cannot commit. Otherwise it returns 0, including when nothing needs
   * installing.
   */
  public int invoke(CommandLineArguments args) throws Exception
  {
    if (args.hasHelpOption())
    {
      usage();
      return 2;
    }

    BDaemonSession session = getSession(args);
    if (session == null)
    {
      usage();
      return 2;
    }

    boolean upgradeOOD = args.hasOption("ood");
    // Module names may be omitted only with -ood. In that case the dependency array below is
    // empty, and any work comes from the out-of-date upgrade step.
    if (!upgradeOOD && args.parameters.length == 0)
    {
      usage();
      return 2;
    }

    int retCode = 0;

    BRemoteDaemonPlatform p = BRemoteDaemonPlatform.make(session, null);
    // The session is checked before any solving is done against the remote platform.
    p.checkSession();

    BDependency[] dependency = new BDependency[args.parameters.length];
    for (int i=0; i<args.parameters.length; ++i)
    {
      dependency[i] = BDependency.forModule(args.parameters[i]);
    }

    Listener listener = new Listener();
    // One listener instance is shared by solve and commit, so a message already printed during
    // solving is not printed again when commit starts with the same text.
    InstallScenario s = InstallScenario.solve(p, listener, null, dependency, null, LocalInstallableRegistry.getInstance());

    // The out-of-date upgrade is only layered onto a scenario that can already commit. Otherwise
    // the scenario from solve is kept and handled by the checks below.
    if (s.canCommit() && upgradeOOD)
      s = InstallScenario.upgradeOutOfDate(s, LocalInstallableRegistry.getInstance());

    // Unmeetable dependencies are reported before anything else. The session's stations are
    // untouched when this returns 1.
    UnmeetableDependency[] unmeetable = s.getUnmeetableDependencies();
    if (unmeetable.length > 0)
    {
      log.error("The following dependencies cannot be met");
      for (int i=0; i<unmeetable.length; ++i)
      {
        System.out.println("  " + unmeetable[i]);
      }
      return 1;
    }

    // This is checked before canCommit, so an empty install list reports success even if the
    // scenario could not be committed.
    if (s.getToInstall().length == 0)
    {
      log.message("All remote modules are already up to date.");
      return retCode;
    }

    if (!s.canCommit())
    {
      log.error("cannot commit installation");
      return 1;
    }

    // stop stations
    log.message("Stopping stations on " + session.getHost().getNavDisplayName(null));
    // Stations are stopped only after every check has passed, immediately before the commit. The
    // returned stations are the ones to consider restarting once the commit returns; an exception
    // from commit leaves them stopped.
    BAppSurrogate[] runningStations = BAppSurrogate.stopAllApps(session, null, null, null);

    // install the selected upgrade
    s.commit(listener, (ICancelHint)null);
    log.message("Installation complete.");

    if (runningStations.length > 0)
    {
      for (int i=0; i<runningStations.length; ++i)
      {
        // Only stations with restart enabled are started again; the rest stay stopped after the
        // install.
        if (runningStations[i].isRestartEnabled())
        {
          runningStations[i].startAppAsync();
          // startAppAsync does not wait, so this message means the start was requested.
          log.message("Started " + runningStations[i].toString(null));
        }
      }
    }

    return retCode;
  }

/////////////////////////////////////////////////////////////////
// Listener
/////////////////////////////////////////////////////////////////

  private static class Listener
    implements DaemonSessionTaskListener
  {
    /**
     * Holds the text of the last printed message; it starts as null, so the first task message is
     * always printed.
     */
    String lastText = null;

    /**
     * Prints the task's message only when it differs from the previous one. Three updates all
     * reading "Installing" print one line.
     */
    public void taskStarted(DaemonSessionTask t)
    {
      if (!t.getMessage().equals(lastText))
      {
        System.out.println(t.getMessage());
        lastText = t.getMessage();
      }
    }

    /**
     * Updates go through the same duplicate check as starts.
     */
    public void taskUpdated(DaemonSessionTask t)
    {
      taskStarted(t);
    }

    public void taskFinished(DaemonSessionTask t)
    {
    }

    /**
     * Returning false reports that cancelling is not enabled, matching the null cancel hint given
     * to commit.
     */
    public boolean isCancelEnabled()
    {
      return false;
    }
  }

/////////////////////////////////////////////////////////////////
// static
/////////////////////////////////////////////////////////////////

  public final static BModuleInstallCommand INSTANCE = new BModuleInstallCommand();
  public final static Type TYPE = Sys.loadType(BModuleInstallCommand.class);

  private static Log log = Log.getLog("moduleinstall");
}
