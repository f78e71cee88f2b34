/*
 * Stand-in for Niagara's BInstallable: something in the local software
 * folder that can be installed on a host, with the part it brings and the
 * parts it needs. It puts itself into a file transfer to the host.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.io.File;

import javax.baja.sys.BComponent;

public abstract class BInstallable
  extends BComponent
{
  /** The part installed, or null when the installable is not one part. */
  public abstract BPart getPart();

  public abstract String getInstallableName();

  public abstract BVersion getVersion();

  public abstract BDependency[] getDependencies();

  public abstract File getLocalInstallableFile();

  /** Adds the files that install this on the target to the transfer. */
  public abstract void addTo(FileTransferMessage message) throws Exception;

  public String getInstallableFileName() { return getLocalInstallableFile().getName(); }

  public String toString() { return getInstallableName() + " " + getVersion(); }
}
