package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHostsFile is an implementation of the BDaemonOptionFile.
 *
 */
public class BHostsFile
    extends BDaemonOptionFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BHostsFile(BIFileStore fileStore) { super(fileStore); }

  public BHostsFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This shadows the parent's TYPE. getType above must return this field for the file to report as
   * BHostsFile and not as its parent.
   */
  public static final Type TYPE = Sys.loadType(BHostsFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
