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

import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallCommand
  extends BDaemonSessionCommand
{
  protected BModuleInstallCommand() {}

  public Type getType() { return TYPE; }
  public static final BModuleInstallCommand INSTANCE = new BModuleInstallCommand();
  public static final Type TYPE = Sys.loadType(BModuleInstallCommand.class);
  
  public String getCommandName() { return "moduleinstall"; }
  
  public String getCommandDescription() { return "install Niagara modules to a remote host"; }
  
  public String getLicenseVendor() { return "tridium"; }
  
  public String getLicenseFeature() { return "workbench"; }
  
  public void usage()
  {
    println("", new Object[0]);
    println("usage:", new Object[0]);
    println("  plat moduleinstall <flags> [modulename]*", new Object[0]);
    println("parameters:", new Object[0]);
    println("  modulename         names of a module to install to the remote host", new Object[0]);
    println("required flags:", new Object[0]);
    println("  -h:<hostord>       ORD for the remote host", new Object[0]);
    println("optional flags:", new Object[0]);
    println("  -usr:<userName>    user name for the host's platform daemon", new Object[0]);
    println("  -pwd:<password>    password for the host's platform daemon", new Object[0]);
    println("  -noinput           if given, command will fail when username", new Object[0]);
    println("                       and password are missing or incorrect,", new Object[0]);
    println("                       instead of prompting and reading them", new Object[0]);
    println("                       from stdin", new Object[0]);
    println("  -p:<port>          port for the remote host's platform daemon", new Object[0]);
    println("                       if omitted, default port 3011 is used", new Object[0]);
    println("  -ood               all out-of-date modules are to be upgraded", new Object[0]);
    println("  -locale:<x>        set the default locale (en_US)", new Object[0]);
    println("  -@<option>         pass option to Java VM", new Object[0]);
    println("  -buildreg          force rebuild of the registry", new Object[0]);
    println("", new Object[0]);
  }

  public int invoke(CommandLineArguments args)
    throws Exception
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
    
    boolean oodArg = args.hasOption("ood");
    if ((!oodArg) && (args.parameters.length == 0))
    {
      usage();
      return 2;
    }
    
    int retCode = 0;
    
    BRemoteDaemonPlatform targetPlatform = BRemoteDaemonPlatform.make(session, null);
    targetPlatform.checkSession();
    BDependency[] moduleDeps = new BDependency[args.parameters.length];
    for (int i = 0; i < args.parameters.length; i++) {
      moduleDeps[i] = BDependency.forModule(args.parameters[i]);
    }
    Listener listener = new Listener();
    
    InstallScenario scenario = 
      InstallScenario.solve(targetPlatform, listener, null, moduleDeps, null, null, LocalInstallableRegistry.getInstance()); if (scenario.canCommit())
    {
      if (oodArg) {
        scenario = InstallScenario.upgradeOutOfDate(scenario, LocalInstallableRegistry.getInstance());
      }
    }
    UnmeetableDependency[] unmet = scenario.getUnmeetableDependencies();
    if (unmet.length > 0)
    {
      log.severe("The following dependencies cannot be met");
      for (int i = 0; i < unmet.length; i++) {
        System.out.println("  " + unmet[i]);
      }
      return 1;
    }
    if (scenario.getToInstall().length == 0)
    {
      log.info("All remote modules are already up to date.");
      return retCode;
    }
    if (!scenario.canCommit())
    {
      log.severe("cannot commit installation");
      return 1;
    }
    log.info("Stopping stations on " + session.getHost().getNavDisplayName(null));
    BAppSurrogate[] stopped = BAppSurrogate.stopAllApps(session, null, null, null);
    
    scenario.commit(listener, null);
    log.info("Installation complete.");
    if (stopped.length > 0)
    {
      for (int i = 0; i < stopped.length; i++) {
        if (stopped[i].isRestartEnabled())
        {
          stopped[i].startAppAsync();
          log.info("Started " + stopped[i].toString(null));
        }
      }
    }
    
    return retCode;
  }
  
  private static class Listener implements DaemonSessionTaskListener
  {
    public void taskStarted(DaemonSessionTask task)
    {
      if (!task.getMessage().equals(lastText))
      {
        System.out.println(task.getMessage());
        lastText = task.getMessage();
      }
    }
    
    public void taskUpdated(DaemonSessionTask task)
    {
      taskStarted(task);
    }
    
    public void taskFinished(DaemonSessionTask task) {}
    
    public boolean isCancelEnabled()
    {
      return false;
    }
    
    String lastText = null;
  }
  
  private static Logger log = Logger.getLogger("moduleinstall");
}
