/*
 * Stand-in for Niagara's CancelableDaemonSessionTask: a task the user may
 * cancel.
 */
package com.tridium.platform.daemon.task;

import javax.baja.platform.ICancelHint;

public class CancelableDaemonSessionTask
  extends DaemonSessionTask
  implements ICancelHint
{
  public CancelableDaemonSessionTask(String title, String message, int total)
  {
    super(title, message, total);
  }

  public String getCancelLabel(String def) { return def; }

  public boolean isCancelEnabled() { return !canceled; }

  public void cancel() { canceled = true; }

  public boolean isCanceled() { return canceled; }

  private volatile boolean canceled;
}
