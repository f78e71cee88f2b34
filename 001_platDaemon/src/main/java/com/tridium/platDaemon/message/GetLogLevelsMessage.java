/*
 * Supplies the fixed daemon request "logfilter/get" through a single instance created at class
 * initialization, so callers never construct it themselves.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.daemon.message.DaemonMessage;

/**
 * GetLogLevelsMessage gets the daemon's log levels
 *
 */
public class GetLogLevelsMessage
    extends DaemonMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Private constructor for singleton.
   */
  private GetLogLevelsMessage() {}

///////////////////////////////////////////////////////////////
// Message Interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return "logfilter/get";
  }

///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  public static GetLogLevelsMessage getInstance() { return INSTANCE; }

  /**
   * Because this is created when the class is initialized, getInstance never returns null and
   * needs no lazy check.
   */
  private static GetLogLevelsMessage INSTANCE  = new GetLogLevelsMessage();
}
