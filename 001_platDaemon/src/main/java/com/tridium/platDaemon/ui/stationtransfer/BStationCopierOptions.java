/*
 * Holds the user-editable options for copying a station: two exclude-pattern strings, for files
 * and for directories, and four flags that choose which kinds of remote station data are copied.
 * Each value is stored as a Baja property, so reads and writes go through getString/setString or
 * getBoolean/setBoolean rather than plain fields. Callers get the shared instance through make(),
 * which loads it from the user options store the first time and then hands out the same object.
 */
package com.tridium.platDaemon.ui.stationtransfer;

import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BUserOptions;

public class BStationCopierOptions
  extends BUserOptions
{
  public String getFilePatternExcludeList() { return getString(filePatternExcludeList); }
  public void setFilePatternExcludeList(String value) { setString(filePatternExcludeList, value, null); }

  /**
   * The default is one string of four space-separated wildcard patterns; flag 0 leaves the
   * property visible and editable.
   */
  public static final Property filePatternExcludeList = newProperty(
    0,
    "*.lock console.* config.bog.b* config_backup*",
    null);

  public String getDirectoryPatternExcludeList() { return getString(directoryPatternExcludeList); }
  public void setDirectoryPatternExcludeList(String value) { setString(directoryPatternExcludeList, value, null); }

  /**
   * Empty by default, unlike the file list.
   */
  public static final Property directoryPatternExcludeList = newProperty(
    0,
    "",
    null);

  public boolean getCopyRemoteStationAlarmData() { return getBoolean(copyRemoteStationAlarmData); }
  public void setCopyRemoteStationAlarmData(boolean value) { setBoolean(copyRemoteStationAlarmData, value, null); }

  public static final Property copyRemoteStationAlarmData = newProperty(
    0,
    false,
    null);

  public boolean getCopyRemoteStationHistoryData() { return getBoolean(copyRemoteStationHistoryData); }
  public void setCopyRemoteStationHistoryData(boolean value) { setBoolean(copyRemoteStationHistoryData, value, null); }

  public static final Property copyRemoteStationHistoryData = newProperty(
    0,
    false,
    null);

  public boolean getCopyRemoteStationJobsData() { return getBoolean(copyRemoteStationJobsData); }
  public void setCopyRemoteStationJobsData(boolean value) { setBoolean(copyRemoteStationJobsData, value, null); }

  public static final Property copyRemoteStationJobsData = newProperty(
    0,
    false,
    null);

  public boolean getCopyRemoteStationDataRecovery() { return getBoolean(copyRemoteStationDataRecovery); }
  public void setCopyRemoteStationDataRecovery(boolean value) { setBoolean(copyRemoteStationDataRecovery, value, null); }

  /**
   * This is the only copy flag created with Flags.HIDDEN; the other three use 0.
   */
  public static final Property copyRemoteStationDataRecovery = newProperty(
    Flags.HIDDEN,
    false,
    null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationCopierOptions.class);

  public static BStationCopierOptions make()
  {
    // On the first call the instance is loaded once and cached in the static field; each later
    // call returns that same object without reloading.
    if (options == null)
    {
      options = (BStationCopierOptions)load(TYPE);
    }
    return options;
  }

  /** Singleton instance */
  private static BStationCopierOptions options;
}
