package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJacedOptionFile is an implementation of the BDaemonOptionFile.
 *
 */
public class BJacedOptionFile
    extends BDaemonOptionFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BJacedOptionFile(BIFileStore fileStore) { super(fileStore); }

  public BJacedOptionFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This shadows the parent's TYPE. getType above must return this field for the file to report as
   * BJacedOptionFile and not as its parent.
   */
  public static final Type TYPE = Sys.loadType(BJacedOptionFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
