package com.tridium.platDaemon.command;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.DaemonPlatformUtil;
import com.tridium.install.InstallScenario;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.util.CommandLineArguments;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Command to install remote software via a distribution file.
 */
public class BDistInstallCommand
  extends BDaemonSessionCommand
{

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  /** Return type object. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistInstallCommand.class);

  /**
   * Constructor.
   */
  protected BDistInstallCommand()
  {
    super();
  }

  static
  {
    INSTANCE = new BDistInstallCommand();
  }

  public static final BDistInstallCommand INSTANCE;

////////////////////////////////////////////////////////////////
//  Command
////////////////////////////////////////////////////////////////

  public String getCommandName()
  {
    return "distinstall";
  }

  public String getCommandDescription()
  {
    return "install distribution files to a remote host";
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
    println("  plat distinstall <flags> <distfilepath>");
    println("parameters:");
    println("  distfilepath        FilePath for the distribution file to install");
    println("required flags:");
    println("  -h:<hostord>        ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>     user name for the host's platform daemon");
    println("  -pwd:<password>     password for the host's platform daemon");
    println("  -noinput            if given, command will fail when username");
    println("                        and password are missing or incorrect,");
    println("                        instead of prompting and reading them");
    println("                        from stdin");
    println("  -p:<port>           port for the remote host's platform daemon");
    println("                        if omitted, default port 3011 is used");
    println("  -ood                all out-of-date modules are to be upgraded");
    println("  -locale:<x>         set the default locale (en_US)");
    println("  -@<option>          pass option to Java VM");
    println("  -buildreg           force rebuild of the registry");
    println("  -notcp              if present, the install will not change the");
    println("                        remote host's TCP/IP settings");
    println("  -tcp                if present, the install will change the");
    println("                        remote host's TCP/IP settings");
    println("");
  }

  public int invoke(CommandLineArguments args)
    throws Exception
  {
    // special flags
    boolean upgradeOutOfDate = args.hasOption("ood");
    boolean skipTcpIp = args.hasOption("notcp");
    boolean useTcpIp  = args.hasOption("tcp");

    // check for required flags, and make sure one distfilepath exists on the command line
    if (args.hasHelpOption() || (args.parameters.length != 1))
    { usage(); return 2; }
    String distFilePath = args.parameters[0];

    // create a DaemonSession
    BDaemonSession session = getSession(args);
    if (session == null)
    { usage(); return 2; }

    int ret = 0;

    // find the distribution file
    BIFile distFile = BFileSystem.INSTANCE.findFile(new FilePath(distFilePath));
    if (distFile == null)
    { log.error(distFilePath + " not found"); return 1; }

    // get a remote platform and verify connectivity and load the module list
    BRemoteDaemonPlatform rpp = BRemoteDaemonPlatform.make(session, null);
    rpp.checkSession();
    rpp.getModuleList().init();

    // create file representation input objects
    BInstallable[] inputs = new BInstallable[1];
    inputs[0] = new BDistribution(distFile);

    // create an install scenario
    InstallScenario scenario = InstallScenario.solve(
      rpp,
      null,
      null,
      null,
      inputs,                                // files to be installed
      LocalInstallableRegistry.getInstance()
    );
    
    // check that all exclusion requirements are met
    if(scenario.getExcludedInstallables().length > 0)
    {
      log.error("One or more of the file's exclusions failed");
      return 1;
    }

    // check unmet dependencies
    UnmeetableDependency[] deps = scenario.getUnmeetableDependencies();
    if ((deps.length == 0) && upgradeOutOfDate)
    {
      // resolve dependencies and add all out of date installables
      scenario = InstallScenario.upgradeOutOfDate(scenario, LocalInstallableRegistry.getInstance()).solve();
    }
    if (deps.length > 0)
    {
      // print unmeetable dependencies
      log.error("The following dependencies cannot be met");
      for (int i = 0; i < deps.length; ++i)
        System.out.println("  " + deps[i]);
      return 1;
    }

    // check that the remote host needs something
    if (scenario.getToInstall().length == 0)
    {
      log.message("All remote software is already up to date.");
      return ret;
    }

    // get processing flags
    long procFlags = scenario.getProcessingFlags();

    // determine tcp-ip changes status
    if ((procFlags & 0x80000L) > 0L)
    {
      if (skipTcpIp)
        procFlags &= ~0x80000L;
      else if (!useTcpIp)
      {
        if (args.hasOption("noinput"))
        {
          log.error("Distribution contains TCP/IP changes, must provide -tcp or -notcp option");
          return 1;
        }
        if (!promptBoolean("Apply TCP/IP changes (y/n)?"))
          procFlags &= ~0x80000L;
      }
    }

    BAppSurrogate[] apps = new BAppSurrogate[0];

    // gotta have a listener
    Listener listener = new Listener();

    // determine if we need to shutdown apps
    if (((procFlags & 1L) > 0L) ||
        ((procFlags & 2L) > 0L))
    {
      // stop all the remote stations and services as needed
      log.message("Stopping apps on " + session.getHost().getNavDisplayName(null));

      apps = BAppSurrogate.stopAllApps(session,
        (procFlags & 1L) > 0L ? null : BStationSurrogate.TYPE,
        null,
        null);

      // if a station is not idle and the installable list contains
      // an nre part, perform the extra station shutdown tasks
      BStationSurrogate[] stations = BStationSurrogate.makeAll(session);
      for (int i = 0; i < stations.length; i++)
      {
        if (stations[i].getStationStatus() != BStationStatus.idle)
        {
          boolean foundNrePart = false;

          // check installables
          BInstallable[] installables = scenario.getToInstall();
          for (int j = 0; j < installables.length; j++)
          {
            BPart part = installables[j].getPart();
            if ((part != null) && (part instanceof BNrePart))
            {
              foundNrePart = true;
              break;
            }
          }

          if (foundNrePart)
            DaemonPlatformUtil.doExtraStationShutdownTasks(rpp, listener, null);

          break;
        }
      }

    }

    // commit the scenario for installation on the remote file store
    scenario.commit(listener, new StoreCache(), (ICancelHint) null);

    // set changes in TCP/IP settings to the remote daemon
    if ((procFlags & 0x80000L) > 0L)
    {
      log.message("Installing TCP/IP changes");
      TcpUtil.saveToSession(scenario.getTcpIpChanges(), session, false);
    }

    if ((procFlags & 0x20000L) > 0L)
    {
      log.message("Installing OS Image.");
      OSUpdateMessage msg = OSUpdateMessage.getInstance();
      session.sendMessage(msg, 60000);
    }

    // reboot the target if we are instructed to do so
    if ((procFlags & 0x10000L) > 0L)
    {
      log.message("Rebooting remote host.");
      session.sendRebootRequest();
      log.message("Installation complete.");
    }

    // check for daemon binaries update
    else if ((procFlags & 0x40000L) > 0L)
    {
      // update daemon binaries
      log.message("Updating daemon binaries");
      session.sendMessage(RefreshDaemonBinariesMessage.getInstance());
      log.message("Installation complete.");
    }

    else
    {
      log.message("Installation complete.");

      // if we shutdown services and stations on the target doing install, go
      // restart them now.
      if (apps.length > 0)
      {
        for (int i = 0; i < apps.length; i++)
        {
          if (apps[i].isRestartEnabled())
          {
            apps[i].startAppAsync();
            log.message("Started " + apps[i].getAppName());
          }
        }
      }
    }

    return ret;
  }

////////////////////////////////////////////////////////////////
//  Listener
////////////////////////////////////////////////////////////////

  private static class Listener
    implements DaemonSessionTaskListener
  {
    public void taskStarted(DaemonSessionTask task) { if (!task.getMessage().equals(lastText)){ System.out.println(task.getMessage());lastText=task.getMessage(); }  }
    public void taskUpdated(DaemonSessionTask task) { taskStarted(task); }
    public void taskFinished(DaemonSessionTask task) {  }
    public boolean isCancelEnabled() { return false; }
    String lastText=null;
  }

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

  private static Log log = Log.getLog("distinstall");

}
