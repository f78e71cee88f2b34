/*
 * Sends the fixed "stopdaemon" request to the daemon through a lazily created shared instance, and
 * overrides getConnectionFlags so this request reports the flag value 4.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * StopNiagaraMessage stops Niagara.
 *
 */
public class StopNiagaraMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Private constructor for singleton.
   */
  private StopNiagaraMessage() {}

///////////////////////////////////////////////////////////////
// Message Interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return "stopdaemon";
  }

  /**
   * Every instance returns 4 here, whereas UpdateDaemonMessage and UpdateSSLSettingsMessage return
   * 12.
   */
  public int getConnectionFlags()
  {
    return 4;
  }

///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance of this class.
   */
  public static StopNiagaraMessage getInstance()
  {
    // The first call that sees a null field constructs the instance, and each later call returns
    // the stored one.
    if (instance == null)
      instance = new StopNiagaraMessage();
    return instance;
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private static StopNiagaraMessage instance = null;
}
