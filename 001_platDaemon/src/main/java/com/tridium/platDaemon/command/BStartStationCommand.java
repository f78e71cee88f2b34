/*
 * Asks a platform daemon to start one station. invoke opens a session, then uses the first
 * parameter as the station name or, with no parameter, the first station the daemon reports. It
 * then fetches that station's status and starts it only if the station is known and neither
 * running, starting nor stopping. The start is asynchronous, so the command ends once the request
 * is made.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.util.CommandLineArguments;

import javax.baja.log.Log;
import javax.baja.platform.BStationStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStartStationCommand implements the "startstation" command
 */
public class BStartStationCommand
  extends BDaemonSessionCommand
{
  public Type getType() { return TYPE; }

  protected BStartStationCommand() {}

  public String getCommandName()
  {
    return "startstation";
  }

  public String getCommandDescription()
  {
    return "request that a Niagara Platform Daemon start a station";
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
    println("  plat startstation <flags> [stationname]");
    println("parameters:");
    println("  stationname        name of the station to start.   If omitted,");
    println("                       the first/only station will be started");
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
   * Returns 2 for help or a missing session, 4 when there is no station or the station is already
   * active, 1 for an unknown station name, and 0 after the start request.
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

    String stationName;
    // Only the first parameter is used; any further station names are ignored.
    if (args.parameters.length == 0)
    {
      BStationSurrogate[] stations = BStationSurrogate.makeAll(session);
      if (stations.length == 0)
      {
        log.warning("No stations on remote host");
        return 4;
      }

      // The first entry in the daemon's list is used; with two stations "a" and "b" returned in
      // that order, "a" is started.
      stationName = stations[0].getStationName();
    }
    else
    {
      stationName = args.parameters[0];
    }

    // A surrogate is made for any name, so an unknown status is what shows that the name did not
    // match a station.
    BStationSurrogate station = BStationSurrogate.make(session, stationName);
    if (station.getStationStatus() == BStationStatus.unknown)
    {
      log.error("Station " + stationName + " not found");
      return 1;
    }

    // Starting and stopping count as already running here, so no second start is requested while a
    // transition is underway.
    if (station.getStationStatus() == BStationStatus.running ||
        station.getStationStatus() == BStationStatus.starting ||
        station.getStationStatus() == BStationStatus.stopping)
    {
      log.warning("Station " + stationName + " is already running");
      return 4;
    }

    // The call does not wait for the station to reach running, so the log message below only
    // confirms the request.
    station.startStationAsync();
    log.message("Station " + stationName + " started");

    return 0;
  }

/////////////////////////////////////////////////////////////////
// static
/////////////////////////////////////////////////////////////////

  public final static BStartStationCommand INSTANCE = new BStartStationCommand();
  public final static Type TYPE = Sys.loadType(BStartStationCommand.class);

  private static Log log = Log.getLog("startstation");
}
