/*
 * Frozen enum of the five daemon log levels, numbered 0 (trace) to 4 (none) as the daemon sends
 * them. Both make methods return the shared instance held in the trace instance's range, looked up
 * either by number or by tag. message is the default level.
 */
package com.tridium.platDaemon;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDaemonLogLevel is the level of a platform daemon log category, as the
 * daemon numbers them.
 */
public final class BDaemonLogLevel
  extends BFrozenEnum
{
  private BDaemonLogLevel(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

  /**
   * These ordinals are the numbers in the daemon's level attribute. BDaemonSurrogate.poll turns
   * each of them into an instance through make(int).
   */
  public static final int TRACE   = 0;
  public static final int MESSAGE = 1;
  public static final int WARNING = 2;
  public static final int ERROR   = 3;
  public static final int NONE    = 4;

  public static final BDaemonLogLevel trace   = new BDaemonLogLevel(TRACE);
  public static final BDaemonLogLevel message = new BDaemonLogLevel(MESSAGE);
  public static final BDaemonLogLevel warning = new BDaemonLogLevel(WARNING);
  public static final BDaemonLogLevel error   = new BDaemonLogLevel(ERROR);
  public static final BDaemonLogLevel none    = new BDaemonLogLevel(NONE);

  public static final Type TYPE = Sys.loadType(com.tridium.platDaemon.BDaemonLogLevel.class);

  public static final BDaemonLogLevel DEFAULT = message;

  public static BDaemonLogLevel make(int ordinal)
  {
    // Returns the range's own constant, so levels can be compared with ==, as poll does when it
    // decides whether a slot changed.
    return ((BDaemonLogLevel)trace.getRange().get(ordinal, false));
  }

  public static BDaemonLogLevel make(String tag)
  {
    return ((BDaemonLogLevel)trace.getRange().get(tag));
  }
}
