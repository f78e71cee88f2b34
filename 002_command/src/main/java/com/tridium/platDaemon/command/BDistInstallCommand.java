/*
 * Implements the plat distinstall command. It opens a daemon session to a remote host and loads
 * the named distribution file. If the distribution is passphrase-protected and the target does not
 * already accept that passphrase, it gets the passphrase from -syspwd or by prompting. It then
 * solves an install scenario against the target's module list, optionally widened with out-of-date
 * upgrades. Processing flags read from that scenario decide whether to stop apps, apply TCP/IP
 * changes, send an OS update, reboot or refresh daemon binaries. A listener prints daemon task
 * progress and skips repeated messages.
 */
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
import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.DaemonClientEncodingInfo;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.util.CommandLineArguments;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.platform.BStationStatus;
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

  /**
   * Constructor.
   */
  protected BDistInstallCommand() {}

  /** Return type object. */
  public Type getType() { return TYPE; }
  /**
   * Built before TYPE is assigned, but getType reads TYPE when called rather than capturing it
   * here.
   */
  public static final BDistInstallCommand INSTANCE = new BDistInstallCommand();
  public static final Type TYPE = Sys.loadType(BDistInstallCommand.class);

////////////////////////////////////////////////////////////////
//  Command
////////////////////////////////////////////////////////////////

  public String getCommandName() { return "distinstall"; }
  
  public String getCommandDescription() { return "install distribution files to a remote host"; }
  
  public String getLicenseVendor() { return "tridium"; }
  
  public String getLicenseFeature() { return "workbench"; }
  

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat distinstall <flags> <distfilepath>");
    println("parameters:");
    println("  distfilepath              FilePath for the distribution file to install");
    println("required flags:");
    println("  -h:<hostord>              ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>           user name for the host's platform daemon");
    println("  -pwd:<password>           password for the host's platform daemon");
    println("  -syspwd:<password>        system passphrase used to protect this distribution file");
    println("                              if the target platform is currently protected by the same");
    println("                              system passphrase as this distribution, this argument is ignored");
    println("  -notcp                    if present, the install will not change the");
    println("                              remote host's TCP/IP settings");
    println("  -tcp                      if present, the install will change the");
    println("                              remote host's TCP/IP settings");
    println("  -ood                      all out-of-date modules are to be upgraded");
    println("  -p:<port>                 port for the remote host's platform daemon");
    println("                              if omitted, default port 3011 is used");
    println("  -noinput                  if given, command will fail when username");
    println("                              password, passphrase are missing or incorrect,");
    println("                              instead of prompting and reading them");
    println("                              from stdin");
    println("  -locale:<x>               set the default locale (en_US)");
    println("  -@<option>                pass option to Java VM");
    println("  -buildreg                 force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for usage errors or no session, 1 for a missing file, a wrong passphrase under
   * -noinput, exclusions, unmet dependencies or undecided TCP/IP, and 0 on success or when nothing
   * needs installing.
   */
  public int invoke(CommandLineArguments args)
    throws Exception
  {
    // special flags
    boolean oodArg = args.hasOption("ood");
    // Both -notcp and -tcp may be given; the flag handling below tests -notcp first, so it wins.
    boolean noTcpArg = args.hasOption("notcp");
    boolean tcpArg = args.hasOption("tcp");

    // check for required flags, and make sure one distfilepath exists on the command line
    if ((args.hasHelpOption()) || (args.parameters.length != 1))
    {
      // Exactly one positional parameter is accepted; zero or several, like the help option, print
      // usage and return 2.
      usage();
      return 2;
    }
    
    
    String distArg = args.parameters[0];

    // create a DaemonSession
    BDaemonSession session = getSession(args);
    // With no session there is nothing to install to, so this is treated as a usage error rather
    // than a failure code.
    if (session == null)
    {
      usage();
      return 2;
    }
    
    int retCode = 0;

    // find the distribution file
    BIFile distFile = BFileSystem.INSTANCE.findFile(new FilePath(distArg));
    if (distFile == null)
    {
      // The file is resolved locally before any remote work, so a bad path fails fast with code 1.
      log.severe(distArg + " not found");
      return 1;
    }

    // get a remote platform and verify connectivity and load the module list
    BRemoteDaemonPlatform target = BRemoteDaemonPlatform.make(session, null);
    // The session is checked before the module list is initialized; InstallScenario.solve below
    // compares against that list.
    target.checkSession();
    target.getModuleList().init();

    // create file representation input objects
    BDistribution distToInstall = new BDistribution(distFile);
    
    // A null encoding info means the distribution is not passphrase-protected, and the whole
    // passphrase block is skipped.
    PBEEncodingInfo pbeEncodingInfo = distToInstall.getManifest().getPBEEncodingInfo();
    SecretChars systemPassphrase = null;
    // a passphrase is only needed when the target does not already use the distribution's passphrase
    boolean systemPassphraseRequired = (pbeEncodingInfo != null) && (!session.validateSystemPassPhrase(distToInstall.getManifest().getPBEEncodingInfo()));
    String systemPassphraseArg = null;
    if (systemPassphraseRequired)
    {
      systemPassphraseArg = args.getOption("syspwd", null);
      if (systemPassphraseArg != null)
      {
        // A correct -syspwd clears the requirement, so the prompt loop never runs and the given
        // value is kept at the end of the block.
        if (pbeEncodingInfo.test(SecretChars.fromString(systemPassphraseArg))) {
          systemPassphraseRequired = false;
        }
        else
        {
          // Under -noinput a wrong passphrase fails immediately; otherwise control falls through
          // to the interactive loop.
          if (args.hasOption("noinput"))
          {
            log.severe("The incorrect system passphrase (syspwd) for this distribution was provided.");
            return 1;
          }
          
          log.info("The incorrect system passphrase for this distribution was provided.");
          log.info("Please provide the system passphrase used to create this distribution file to install it.");
        }
      }
      else
      {
        if (args.hasOption("noinput"))
        {
          log.severe("Target platform does not use the same system passphrase as the distribution file, must provide syspwd argument.");
          return 1;
        }
        

        log.info("This distribution file requires a system passphrase for installation.");
        log.info("Please provide the system passphrase used to create this distribution file to install it.");
      }
      
      // Prompts repeat with no retry limit until the passphrase tests correct; systemPassphraseArg
      // then holds the accepted value.
      while (systemPassphraseRequired)
      {
        systemPassphraseArg = promptString("System Passphrase: ");
        systemPassphraseRequired = !pbeEncodingInfo.test(SecretChars.fromString(systemPassphraseArg));
        if (systemPassphraseRequired) {
          log.info("Incorrect system passphrase.");
        } else {
          log.info("System passphrase accepted.");
        }
      }
      // Left null when no passphrase was needed, which becomes an empty Optional for the message
      // initializer.
      systemPassphrase = SecretChars.fromString(systemPassphraseArg);
    }
    // create an install scenario
    InstallScenario scenario =
      InstallScenario.solve(target, null, null, null, new BInstallable[] { distToInstall }, null, LocalInstallableRegistry.getInstance());

    // check that all exclusion requirements are met
    if (scenario.getExcludedInstallables().length > 0)
    {
      // Any excluded installable aborts before dependencies are even examined.
      log.severe("One or more of the file's exclusions failed");
      return 1;
    }

    // check unmet dependencies
    UnmeetableDependency[] unmet = scenario.getUnmeetableDependencies();
    
    // -ood is applied only when the first solution has no unmet dependencies; the re-solved
    // scenario replaces it and its unmet list is checked again below.
    if ((unmet.length == 0) && (oodArg)) {
      // resolve dependencies and add all out of date installables
      scenario = InstallScenario.upgradeOutOfDate(scenario, LocalInstallableRegistry.getInstance()).solve();
      unmet = scenario.getUnmeetableDependencies();
    }
    
    if (unmet.length > 0)
    {
      // print unmeetable dependencies
      log.severe("The following dependencies cannot be met");
      for (int i = 0; i < unmet.length; i++) {
        // Each unmet dependency goes to standard output, indented two spaces, after the severe log
        // line.
        System.out.println("  " + unmet[i]);
      }
      return 1;
    }

    // check that the remote host needs something
    if (scenario.getToInstall().length == 0)
    {
      // Nothing to install counts as success and returns 0 without touching apps or settings.
      log.info("All remote software is already up to date.");
      return retCode;
    }

    // get processing flags
    long flags = scenario.getProcessingFlags();

    // determine tcp-ip changes status; 0x80000: the distribution carries TCP/IP changes
    if ((flags & 0x80000) > 0L)
    {
      // When the distribution carries TCP/IP changes, -notcp drops them, -tcp keeps them, and with
      // neither flag the user decides.
      if (noTcpArg)
      {
        // 0xFFF7FFFF is a negative int literal, so it sign-extends to 0xFFFFFFFFFFF7FFFF against
        // the long and clears only bit 0x80000. That also skips the TCP/IP save after commit.
        flags &= 0xFFF7FFFF;
      }
      else if (!tcpArg)
      {
        // Without either TCP/IP flag, -noinput cannot ask, so it fails with 1.
        if (args.hasOption("noinput"))
        {
          log.severe("Distribution contains TCP/IP changes, must provide -tcp or -notcp option");
          return 1;
        }
        if (!promptBoolean("Apply TCP/IP changes (y/n)?"))
        {
          flags &= 0xFFF7FFFF;
        }
      }
    }
    
    // Starts empty so the restart loop at the end does nothing when no apps were stopped.
    BAppSurrogate[] stopped = new BAppSurrogate[0];

    // gotta have a listener
    DaemonSessionTaskListener listener = new Listener();

    // determine if we need to shutdown apps
    if (((flags & 1L) > 0L) || ((flags & 2L) > 0L))
    {
      // stop all the remote stations and services as needed
      log.info("Stopping apps on " + session.getHost().getNavDisplayName(null));
      // With bit 1 set the type filter is null; with only bit 2 set it is BStationSurrogate.TYPE.
      // The returned apps are restarted later.
      stopped = BAppSurrogate.stopAllApps(session, (flags & 1L) > 0L ? null : BStationSurrogate.TYPE, null, null);
      

      // if a station is still running and the NRE is being replaced, do the extra shutdown work
      BStationSurrogate[] allStations = BStationSurrogate.makeAll(session);
      // Only the first non-idle station matters: the outer break at 290 ends the scan after it,
      // whether or not an NRE part was found.
      for (int ixStn = 0; ixStn < allStations.length; ixStn++)
      {
        if (allStations[ixStn].getStationStatus() != BStationStatus.idle)
        {
          BInstallable[] solutionInstallables = scenario.getToInstall();
          for (int i = 0; i < solutionInstallables.length; i++)
          {
            BPart toInstall = solutionInstallables[i].getPart();
            if ((toInstall != null) && ((toInstall instanceof BNrePart)))
            {
              // The extra shutdown runs at most once, and only when some installable's part is a
              // BNrePart.
              DaemonPlatformUtil.doExtraStationShutdownTasks(target, listener, null);
              break;
            }
          }
          break;
        }
      }
    }
    




    // Either Optional may be empty; commit receives the initializer so its file transfer messages
    // are prepared with this session's encoding info and any passphrase.
    Consumer<FileTransferMessage> messageInitializer = com.tridium.platform.daemon.DaemonClientEncodingInfo.makeMessageInitializer(
      session, 
      Optional.ofNullable(distToInstall.getManifest().getPBEEncodingInfo()), 
      Optional.ofNullable(systemPassphrase));
    

    // commit the scenario for installation on the remote file store
    scenario.commit(listener, new StoreCache(), null, false, Optional.ofNullable(messageInitializer));
    
    // set changes in TCP/IP settings to the remote daemon
    if ((flags & 0x80000) > 0L)
    {
      log.info("Installing TCP/IP changes");
      // Uses the possibly cleared flags, so declined TCP/IP changes are not saved.
      TcpUtil.saveToSession(scenario.getTcpIpChanges(), session, false);
    }
    
    if ((flags & 0x20000) > 0L)
    {
      log.info("Installing OS Image.");
      // The OS update is sent independently of the reboot and binaries branches that follow.
      session.sendMessage(OSUpdateMessage.getInstance(), 60000);
    }
    
    // reboot the target if we are instructed to do so
    if ((flags & 0x10000) > 0L)
    {
      log.info("Rebooting remote host.");
      // A reboot takes precedence over a daemon binaries refresh. In both of those branches
      // stopped apps are not restarted here.
      session.sendRebootRequest();
      log.info("Installation complete.");
    }
    // check for daemon binaries update
    else if ((flags & 0x40000) > 0L)
    {
      // update daemon binaries
      log.info("Updating daemon binaries");
      session.sendMessage(RefreshDaemonBinariesMessage.getInstance());
      log.info("Installation complete.");
    }
    else
    {
      log.info("Installation complete.");

      // if we shutdown services and stations on the target doing install, go
      // restart them now.
      if (stopped.length > 0)
      {
        for (int i = 0; i < stopped.length; i++) {
          // Only apps with restart enabled are started, asynchronously, so the command returns
          // without waiting for them.
          if (stopped[i].isRestartEnabled())
          {
            stopped[i].startAppAsync();
            log.info("Started " + stopped[i].getAppName());
          }
        }
      }
    }
    return retCode;
  }


////////////////////////////////////////////////////////////////
//  Listener
////////////////////////////////////////////////////////////////

  private static class Listener
    implements DaemonSessionTaskListener
  {
    /**
     * Prints a message only when it differs from the last one printed; lastText starts null, so
     * the first message always prints.
     */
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
      // Updates go through the same de-duplication as starts.
      taskStarted(task);
    }
    
    public void taskFinished(DaemonSessionTask task) {}
    
    public boolean isCancelEnabled()
    {
      // The command gives no way to cancel a running task.
      return false;
    }
    
    String lastText = null;
  }

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

  private static Logger log = Logger.getLogger("distinstall");
}
