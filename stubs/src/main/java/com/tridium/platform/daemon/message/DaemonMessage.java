/*
 * Stand-in for Niagara's com.tridium.platform.daemon.message.DaemonMessage:
 * a request to the platform daemon, named by its message string (the path
 * and query the daemon answers). A message with content is posted.
 */
package com.tridium.platform.daemon.message;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DaemonMessage
{
  public abstract String getMessageString();

  public int getConnectionFlags() { return 0; }

  /** True when the message posts content; see writeContent. */
  public boolean hasContent() { return false; }

  public void writeContent(OutputStream out) throws IOException {}

  public String toString() { return getMessageString(); }
}
