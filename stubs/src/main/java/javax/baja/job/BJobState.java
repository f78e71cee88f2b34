/*
 * Stand-in for Niagara's javax.baja.job.BJobState: the state of a job or
 * task, from not yet known through running to how it ended.
 */
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJobState
  extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int RUNNING = 1;
  public static final int CANCELING = 2;
  public static final int CANCELED = 3;
  public static final int SUCCESS = 4;
  public static final int FAILED = 5;

  public static final BJobState unknown = new BJobState(UNKNOWN);
  public static final BJobState running = new BJobState(RUNNING);
  public static final BJobState canceling = new BJobState(CANCELING);
  public static final BJobState canceled = new BJobState(CANCELED);
  public static final BJobState success = new BJobState(SUCCESS);
  public static final BJobState failed = new BJobState(FAILED);

  public static final BJobState DEFAULT = unknown;

  public static BJobState make(int ordinal) { return (BJobState)unknown.getRange().get(ordinal, false); }

  public static BJobState make(String tag) { return (BJobState)unknown.getRange().get(tag); }

  private BJobState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobState.class);
}
