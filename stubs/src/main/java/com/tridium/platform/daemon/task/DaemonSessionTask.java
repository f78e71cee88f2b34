/*
 * Stand-in for Niagara's DaemonSessionTask: a unit of work done over a daemon
 * session, with a message and progress for whoever shows it.
 */
package com.tridium.platform.daemon.task;

public class DaemonSessionTask
{
  public DaemonSessionTask(String title, String message, int total)
  {
    this.title = title;
    this.message = message;
    this.total = total;
  }

  public String getTitle() { return title; }

  public String getMessage() { return message; }

  public void setMessage(String message) { this.message = message; }

  public int getTotal() { return total; }

  /** Whether the task is to be shown at once rather than after a delay. */
  public boolean isImmediate() { return false; }

  public int getProgress() { return progress; }

  public void setProgress(int progress) { this.progress = progress; }

  public String toString() { return message; }

  private final String title;
  private String message;
  private final int total;
  private int progress;
}
