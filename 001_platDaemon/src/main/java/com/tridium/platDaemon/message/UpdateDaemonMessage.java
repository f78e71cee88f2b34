/*
 * Builds the request "updatedaemon?port=<port>" once in the constructor and keeps it in path, so
 * getMessageString returns the same text on every call, while getConnectionFlags reports 12.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * UpdateDaemonMessage sets the daemon's port
 *
 */
public class UpdateDaemonMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Constructor from the port the daemon should use.
   */
  public UpdateDaemonMessage(int port)
  {
    try
    {
      // build up path
      path = new StringBuffer("updatedaemon");
      // The port is appended as a decimal integer with no range check. For example, 8080 gives
      // "updatedaemon?port=8080", and a negative value is passed through as written.
      path.append("?port=").append(port);
    }
    catch (RuntimeException e)
    {
      // Unchecked exceptions are rethrown unchanged, while any checked exception is wrapped in
      // RuntimeException, so the constructor declares none.
      throw e;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

///////////////////////////////////////////////////////////////
// DaemonMessage interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return path.toString();
  }

  public int getConnectionFlags()
  {
    return 12;
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private StringBuffer path;
}
