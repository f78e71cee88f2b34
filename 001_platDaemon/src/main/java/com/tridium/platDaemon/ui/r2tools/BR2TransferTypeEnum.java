/*
 * Defines a frozen enum with three transfer kinds: software, station and unknown, at ordinals 0, 1
 * and 2. Both make factories resolve through the range of the softwareTransfer instance, and
 * DEFAULT aliases softwareTransfer.
 */
package com.tridium.platDaemon.ui.r2tools;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Transfer types used by the R2 platform tools.
 */
public final class BR2TransferTypeEnum  extends BFrozenEnum
{  
  public static final int SOFTWARE_TRANSFER     = 0;
  public static final int STATION_TRANSFER       = 1;
  public static final int UNKNOWN                = 2;
 
  public static final BR2TransferTypeEnum softwareTransfer    = new BR2TransferTypeEnum(SOFTWARE_TRANSFER);
  public static final BR2TransferTypeEnum stationTransfer     = new BR2TransferTypeEnum(STATION_TRANSFER);
  public static final BR2TransferTypeEnum unknown             = new BR2TransferTypeEnum(UNKNOWN);
 
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BR2TransferTypeEnum.class);

  public static BR2TransferTypeEnum make(int ordinal)
  {
    // Looks up by ordinal in the range shared by all three instances; for example, make(1) returns
    // stationTransfer.
    return (BR2TransferTypeEnum)softwareTransfer.getRange().get(ordinal, false);
  }

  public static BR2TransferTypeEnum make(String tag)
  {
    return (BR2TransferTypeEnum)softwareTransfer.getRange().get(tag);
  }
  
  private BR2TransferTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  /**
   * Static fields initialize in text order, so softwareTransfer is already built when DEFAULT is
   * assigned.
   */
  public static final BR2TransferTypeEnum DEFAULT = softwareTransfer;
}
