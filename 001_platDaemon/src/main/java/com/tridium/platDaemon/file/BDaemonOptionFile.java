package com.tridium.platDaemon.file;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BTextFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDaemonOptionFile is what most daemon option files are based on -- just
 * a BTextFile.
 *
 */
public class BDaemonOptionFile
    extends BTextFile
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BDaemonOptionFile(BIFileStore fileStore) { super(fileStore); }

  /**
   * The no-argument constructor is kept alongside the file-store one, and every subclass below
   * repeats the same pair of constructors.
   */
  public BDaemonOptionFile() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * TYPE is loaded from this class, so each subclass must declare its own TYPE and getType, or it
   * reports as BDaemonOptionFile.
   */
  public static final Type TYPE = Sys.loadType(BDaemonOptionFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
