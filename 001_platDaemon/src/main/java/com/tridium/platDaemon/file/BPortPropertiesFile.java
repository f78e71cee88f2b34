package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPortPropertiesFile is an implementation of the BDaemonOptionFile.
 *
 */
public class BPortPropertiesFile
    extends BDaemonOptionFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BPortPropertiesFile(BIFileStore fileStore) { super(fileStore); }

  public BPortPropertiesFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This shadows the parent's TYPE. getType must return this field so the file reports as
   * BPortPropertiesFile and not as its parent.
   */
  public static final Type TYPE = Sys.loadType(BPortPropertiesFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
