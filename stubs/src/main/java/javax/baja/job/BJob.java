/*
 * Stand-in for Niagara's javax.baja.job.BJob: a piece of work that runs in
 * the background and reports its progress.
 */
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob
  extends BComponent
{
  /** How far the job has come, 0 to 100. */
  public int getProgress() { return progress; }

  public void progress(int percent) { progress = percent; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

  private int progress;
}
