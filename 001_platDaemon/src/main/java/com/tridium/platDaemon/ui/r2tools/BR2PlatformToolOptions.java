package com.tridium.platDaemon.ui.r2tools;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BUserOptions;

/**
 * This class handles user options for the R2 Platform
 * Tool.  The options consists of an optional local R2 Installation path,
 * A pattern to define which files should be excluded during transfer
 * and a list of directories to exclude during a transfer.
 */

public class BR2PlatformToolOptions extends BUserOptions
{  

  /**
   * The local installation path is stored and returned as a plain string; the getters and setters
   * do no checking.
   */
  public String getLocalR2Installation() { return getString(localR2Installation); }
  public void setLocalR2Installation(String val) { setString(localR2Installation, val, null); }
  
  public String getFilePatternExcludeList() {return getString(filePatternExcludeList); }
  public void setFilePatternExcludeList(String val) {setString(filePatternExcludeList, val, null); }
  
  public String getDirectoryPatternExcludeList() {return getString(directoryPatternExcludeList); }
  public void setDirectoryPatternExcludeList(String val) {setString(directoryPatternExcludeList, val, null); }

  public static final Property localR2Installation = newProperty(0, "!", null);  
  /**
   * The default is a space-separated list of wildcard file patterns. The directory list below
   * defaults to empty.
   */
  public static final Property filePatternExcludeList = newProperty(0, "console.* config.db* config.xml* *.lock *.old", null);
  public static final Property directoryPatternExcludeList = newProperty(0, "", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2PlatformToolOptions.class);

  private static BR2PlatformToolOptions options;  // lazy loaded  

  /**
   * Loads the stored options on the first call and returns that same cached instance on every
   * later call.
   */
  public static BR2PlatformToolOptions make()
  {
    if (options == null)
      options = (BR2PlatformToolOptions)BUserOptions.load(TYPE);
    return options;
  }
}
