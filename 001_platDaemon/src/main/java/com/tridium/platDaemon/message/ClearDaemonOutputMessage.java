/*
 * Represents a daemon request whose text is always "cleardaemonoutput". Because it carries no
 * per-call data, callers share one instance from getInstance instead of constructing their own,
 * and the XmlResponseMessage base class does everything beyond supplying the request string.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * ClearDaemonOutputMessage clears output from the daemon.
 *
 */
public class ClearDaemonOutputMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Private constructor for singleton.
   */
  private ClearDaemonOutputMessage() {}

///////////////////////////////////////////////////////////////
// Message Interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    // The string has no query parameters, so every send of this message is identical.
    return "cleardaemonoutput";
  }

///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance of this class.
   */
  public static ClearDaemonOutputMessage getInstance()
  {
    // The instance is created lazily by the first call that finds the field still null, and later
    // calls return that stored object.
    if (instance == null)
      instance = new ClearDaemonOutputMessage();
    return instance;
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private static ClearDaemonOutputMessage instance = null;
}
