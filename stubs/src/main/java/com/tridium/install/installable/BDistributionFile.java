/*
 * Stand-in for Niagara's BDistributionFile: the file type of a distribution
 * (.dist) file, which reads itself as a BDistribution.
 */
package com.tridium.install.installable;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDistributionFile
  extends BDataFile
{
  public BDistributionFile(BIFileStore store) { super(store); }

  public BDistributionFile() {}

  /** The distribution in the file, read afresh; the flag is accepted for the host's signature. */
  public BDistribution makeDistribution(boolean flag) { return new BDistribution(this); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistributionFile.class);
}
