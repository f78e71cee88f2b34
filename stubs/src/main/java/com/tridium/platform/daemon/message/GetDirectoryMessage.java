/*
 * Stand-in for Niagara's GetDirectoryMessage: asks the daemon for the
 * folders in a directory, answered with <directory name=".."/> elements.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

public class GetDirectoryMessage
  extends XmlResponseMessage
{
  public GetDirectoryMessage(FilePath path, BDaemonFileSpace space) { this.path = path; }

  public String getMessageString() { return "files/dirs?path=" + HttpUtil.encodeUrl(path.getBody()); }

  private final FilePath path;
}
