package com.tridium.platDaemon.message;

import com.tridium.platDaemon.BDaemonLogLevel;
import com.tridium.platform.daemon.message.DaemonMessage;

/**
 * SetLogLevelMessage sets the log level for a given log category
 *
 */
public class SetLogLevelMessage
    extends DaemonMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Constructor from a log name and the level to set for it.
   */

  public SetLogLevelMessage(String logName, BDaemonLogLevel level)
  {
    this.logName = logName;
    // The ordinal is sent, not the tag, so reordering the BDaemonLogLevel values changes what the
    // daemon receives. level must not be null.
    this.logLevel = level.getOrdinal();
  }

///////////////////////////////////////////////////////////////
// DaemonMessage interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("logfilter/set?");
    buffer.append(logName).append("=");
    buffer.append(logLevel).append("&save=true");
    // For example, log "web" at ordinal 3 gives "logfilter/set?web=3&save=true".
    return buffer.toString();
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private String logName;
  private int logLevel;
}
