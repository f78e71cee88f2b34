/*
 * Stand-in for Niagara's javax.baja.job.BJob: a piece of work that runs in
 * the background.
 */
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);
}
