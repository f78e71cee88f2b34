/*
 * Lists the stations known to a platform daemon as a fixed-width text table on standard output.
 * invoke opens a session through the inherited getSession, fetches all station surrogates, prints
 * the header rows and then one row per station. The -running flag keeps only stations whose status
 * is running. printHeaders and printStationLine use the same six width constants, so the columns
 * line up. Each gap between columns is a single space.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.util.CommandLineArguments;

import javax.baja.nre.util.TextUtil;
import javax.baja.platform.BStationStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BListStationsCommand implements the "liststations" command.
 */
public class BListStationsCommand
  extends BDaemonSessionCommand
{
  public Type getType() { return TYPE; }

  protected BListStationsCommand() {}

  public String getCommandName()
  {
    return "liststations";
  }

  public String getCommandDescription()
  {
    return "list stations managed by the Niagara platform daemon";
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
    println("  plat liststations <flags> [stationname]");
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
    println("  -running           limit listing to running stations");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 when help is asked for or no session could be opened, 4 when no row was printed, and
   * 0 when at least one row was printed.
   */
  public int invoke(CommandLineArguments args) throws Exception
  {
    if (args.hasHelpOption())
    {
      usage();
      return 2;
    }

    // A null session means the connection or login options did not yield a daemon session, so
    // usage is shown instead.
    BDaemonSession session = getSession(args);
    if (session == null)
    {
      usage();
      return 2;
    }

    boolean stationRunningOnly = args.hasOption("running");

    // All stations are fetched in one call, and the -running filter is applied locally afterward.
    BStationSurrogate[] stations = BStationSurrogate.makeAll(session);

    // The headers are printed before the loop, so they appear even when no station row follows.
    printHeaders();

    // This flag tracks printed rows, not fetched stations. Three stopped stations with -running
    // give no rows and a result of 4.
    boolean anyListed = false;
    for (int i=0; i<stations.length; ++i)
    {
      // Only the running status passes the filter; a station that is starting or stopping is left
      // out.
      if (!stationRunningOnly || stations[i].getStationStatus() == BStationStatus.running)
      {
        printStationLine(stations[i]);
        anyListed = true;
      }
    }

    return anyListed ? 0 : 4;
  }

  /**
   * Prints two lines: the column titles padded to their widths, then a row of dashes of exactly
   * each width. The Name column, for example, gets 19 dashes.
   */
  private void printHeaders()
  {
    System.out.print(TextUtil.padRight("Name", NAME_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Status", STATUS_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Fox Port", FOX_PORT_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("HTTP Port", HTTP_PORT_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Auto-Start", AUTO_START_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Restart on Failure", AUTO_RESTART_WIDTH));
    System.out.println();

    printDashes(NAME_WIDTH);
    System.out.print(" ");
    printDashes(STATUS_WIDTH);
    System.out.print(" ");
    printDashes(FOX_PORT_WIDTH);
    System.out.print(" ");
    printDashes(HTTP_PORT_WIDTH);
    System.out.print(" ");
    printDashes(AUTO_START_WIDTH);
    System.out.print(" ");
    printDashes(AUTO_RESTART_WIDTH);
    System.out.println();
  }

  /**
   * Builds one table row. The fields are written in the same order and with the same widths as
   * printHeaders, so a change to one method must be made in the other as well.
   */
  private void printStationLine(BStationSurrogate s)
  {
    System.out.print(TextUtil.padRight(s.getStationName(), NAME_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight(s.getStationStatus().getTag(), STATUS_WIDTH));
    System.out.print(" ");
    // A port of zero or less is shown as "n/a" rather than a number. A fox port of 1911 prints as
    // "1911" padded to 8 characters.
    if (s.getFoxPort() > 0)
    {
      System.out.print(TextUtil.padRight(String.valueOf(s.getFoxPort()), FOX_PORT_WIDTH));
    }
    else
    {
      System.out.print(TextUtil.padRight("n/a", FOX_PORT_WIDTH));
    }
    System.out.print(" ");
    if (s.getHttpPort() > 0)
    {
      System.out.print(TextUtil.padRight(String.valueOf(s.getHttpPort()), HTTP_PORT_WIDTH));
    }
    else
    {
      System.out.print(TextUtil.padRight("n/a", HTTP_PORT_WIDTH));
    }
    System.out.print(" ");
    // The auto-start and restart flags print as "true" or "false".
    System.out.print(TextUtil.padRight(String.valueOf(s.getIsAutoStart()), AUTO_START_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight(String.valueOf(s.getIsAutoRestart()), AUTO_RESTART_WIDTH));
    System.out.println();
  }

  /**
   * Writes n hyphens with no line break; the caller supplies the spaces and the newline.
   */
  private void printDashes(int n)
  {
    for (int i=0; i<n; ++i) System.out.print('-');
  }

/////////////////////////////////////////////////////////////////
// static
/////////////////////////////////////////////////////////////////

  private final static int NAME_WIDTH = 19;
  /**
   * These widths are in characters. Each is at least as long as its header text, for example
   * "Restart on Failure" at 18.
   */
  private final static int STATUS_WIDTH = 8;
  private final static int FOX_PORT_WIDTH = 8;
  private final static int HTTP_PORT_WIDTH = 9;
  private final static int AUTO_START_WIDTH = 12;
  private final static int AUTO_RESTART_WIDTH = 18;

  public final static BListStationsCommand INSTANCE = new BListStationsCommand();
  public final static Type TYPE = Sys.loadType(BListStationsCommand.class);
}
