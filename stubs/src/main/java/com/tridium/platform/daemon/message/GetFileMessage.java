/*
 * Stand-in for Niagara's GetFileMessage: asks the daemon for the content of
 * a file.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

public class GetFileMessage
  extends DaemonMessage
{
  public GetFileMessage(FilePath path, BDaemonFileSpace space) { this.path = path; }

  public String getMessageString() { return "files/get?path=" + HttpUtil.encodeUrl(path.getBody()); }

  private final FilePath path;
}
