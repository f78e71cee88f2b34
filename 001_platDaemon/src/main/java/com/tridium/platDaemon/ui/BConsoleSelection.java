/*
 * Frozen enum naming four ways console output can be shown: not at all, all of it, only the last N
 * bytes, or from the last thread dump. The four static instances are the only values, and both
 * make methods look one up in the range they share.
 */
package com.tridium.platDaemon.ui;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BConsoleSelection
  extends BFrozenEnum
{
  private BConsoleSelection(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

  public static final int DO_NOT_DISPLAY = 0;
  public static final int ALL_CONTENTS   = 1;
  public static final int LAST_NBYTES    = 2;
  public static final int FROM_LAST_THREAD_DUMP = 3; 
  
  public static final BConsoleSelection doNotDisplay = new BConsoleSelection(DO_NOT_DISPLAY);
  public static final BConsoleSelection allContents  = new BConsoleSelection(ALL_CONTENTS);
  public static final BConsoleSelection lastNBytes   = new BConsoleSelection(LAST_NBYTES);
  public static final BConsoleSelection fromLastThreadDump = new BConsoleSelection(FROM_LAST_THREAD_DUMP);
  
  public static final Type TYPE = Sys.loadType(com.tridium.platDaemon.ui.BConsoleSelection.class);
  
  /**
   * DEFAULT is allContents, ordinal 1.
   */
  public static final BConsoleSelection DEFAULT = allContents;
  
  public static BConsoleSelection make(int ordinal)
  {
    // Any instance's range would serve here, since all four instances share it.
    return ((BConsoleSelection)doNotDisplay.getRange().get(ordinal, false));
  }

  public static BConsoleSelection make(String tag)
  {
    return ((BConsoleSelection)doNotDisplay.getRange().get(tag));
  }

}
