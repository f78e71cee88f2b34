package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSloggerOptionFile is an implementation of the BDaemonOptionFile.
 *
 */
public class BSloggerOptionFile
    extends BDaemonOptionFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BSloggerOptionFile(BIFileStore fileStore) { super(fileStore); }

  public BSloggerOptionFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This shadows the parent's TYPE. getType must return this field so the file reports as
   * BSloggerOptionFile and not as its parent.
   */
  public static final Type TYPE = Sys.loadType(BSloggerOptionFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
