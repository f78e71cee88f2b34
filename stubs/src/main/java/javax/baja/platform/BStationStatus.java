/*
 * Stand-in for Niagara's javax.baja.platform.BStationStatus: the state of an
 * application on a platform, as its daemon reports it.
 */
package javax.baja.platform;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStationStatus
  extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int IDLE = 1;
  public static final int STARTING = 2;
  public static final int RUNNING = 3;
  public static final int STOPPING = 4;
  public static final int FAILED = 5;
  public static final int HALTED = 6;

  public static final BStationStatus unknown = new BStationStatus(UNKNOWN);
  public static final BStationStatus idle = new BStationStatus(IDLE);
  public static final BStationStatus starting = new BStationStatus(STARTING);
  public static final BStationStatus running = new BStationStatus(RUNNING);
  public static final BStationStatus stopping = new BStationStatus(STOPPING);
  public static final BStationStatus failed = new BStationStatus(FAILED);
  public static final BStationStatus halted = new BStationStatus(HALTED);

  public static final BStationStatus DEFAULT = unknown;

  public static BStationStatus make(int ordinal) { return (BStationStatus)unknown.getRange().get(ordinal, false); }

  public static BStationStatus make(String tag) { return (BStationStatus)unknown.getRange().get(tag); }

  private BStationStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationStatus.class);
}
