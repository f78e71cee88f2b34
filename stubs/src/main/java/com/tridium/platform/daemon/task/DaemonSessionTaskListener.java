/*
 * Stand-in for Niagara's DaemonSessionTaskListener: hears of the tasks that
 * a daemon session runs.
 */
package com.tridium.platform.daemon.task;

public interface DaemonSessionTaskListener
{
  void taskStarted(DaemonSessionTask task);

  void taskUpdated(DaemonSessionTask task);

  void taskFinished(DaemonSessionTask task);

  boolean isCancelEnabled();
}
