package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSysmonOptionFile is an implementation of the BDaemonOptionFile.
 *
 */
public class BSysmonOptionFile
    extends BDaemonOptionFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BSysmonOptionFile(BIFileStore fileStore) { super(fileStore); }

  public BSysmonOptionFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This shadows the parent's TYPE. getType must return this field so the file reports as
   * BSysmonOptionFile and not as its parent.
   */
  public static final Type TYPE = Sys.loadType(BSysmonOptionFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
