/*
 * Stand-in for Niagara's com.tridium.platform.license.IFileInfo: a licence
 * or certificate file as the platform tools install it on a host.
 */
package com.tridium.platform.license;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public interface IFileInfo
{
  /** The file it was read from, or null. */
  BIFile getFile();

  /** Where it is installed on a host. */
  FilePath getInstalledFilePath();

  /** Its content as installed. */
  byte[] getContent() throws Exception;
}
