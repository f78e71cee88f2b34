/*
 * Implements the "details" platform command, which prints a configuration summary for a remote
 * host. invoke shows usage and returns 2 when help is asked for or no daemon session can be opened
 * from the arguments. Otherwise it builds a remote platform over the session, initializes that
 * platform's module list, and prints the summary together with the application surrogates for the
 * same session to standard output, then returns 0. One shared INSTANCE is created when the class
 * initializes.
 */
package com.tridium.platDaemon.command;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platDaemon.ConfigDetails;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.util.CommandLineArguments;

import java.io.PrintWriter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Command to see details about a remote host.
 */
public class BDetailsCommand
  extends BDaemonSessionCommand
{

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  /** Return type object. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDetailsCommand.class);

  /**
   * Constructor.
   */
  protected BDetailsCommand()
  {
    super();
  }

  /**
   * Static initializers run in textual order, so TYPE is already loaded when this block builds
   * INSTANCE.
   */
  static
  {
    INSTANCE = new BDetailsCommand();
  }

  public static final BDetailsCommand INSTANCE;

////////////////////////////////////////////////////////////////
//  Command
////////////////////////////////////////////////////////////////

  public String getCommandName()
  {
    return "details";
  }

  public String getCommandDescription()
  {
    return "display a configuration summary for a remote host";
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
    println("  plat details <flags>");
    println("required flags:");
    println("  -h:<hostord>       host's ORD");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -p:<port>          port for the host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }
  
  /**
   * Exit codes: 2 after printing usage (help requested or no session), 0 once the summary has been
   * written.
   */
  public int invoke(CommandLineArguments args)
    throws Exception
  {
    // check for help option
    if (args.hasHelpOption())
    { usage(); return 2; }

    // create a DaemonSession
    BDaemonSession session = getSession(args);
    // A null session means no daemon session could be opened from the given flags, so usage is
    // printed instead of attempting any remote call.
    if (session == null)
    { usage(); return 2; }

    // create remote platform and load the module list
    BRemoteDaemonPlatform rpp = BRemoteDaemonPlatform.make(session, null);
    // The module list is initialized before the platform is handed to printDetails, so the summary
    // is built from a loaded list.
    rpp.getModuleList().init();

    // print details
    PrintWriter out = new PrintWriter(System.out);
    // The surrogates are made from the same session as the platform, with a null first argument,
    // so both parts of the summary describe the same host.
    ConfigDetails.printDetails(rpp, BAppSurrogate.makeAll(null, session), out);
    // Closing the writer flushes its buffered text. PrintWriter.close also closes the wrapped
    // System.out.
    out.close();
    return 0;
  }

}
