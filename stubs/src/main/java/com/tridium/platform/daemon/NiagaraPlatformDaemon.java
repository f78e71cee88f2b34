/*
 * Stand-in for Niagara's com.tridium.platform.daemon.NiagaraPlatformDaemon:
 * the PlatformDaemon of a remote host's platform.
 */
package com.tridium.platform.daemon;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;

import javax.baja.platform.PlatformDaemon;

public class NiagaraPlatformDaemon
  implements PlatformDaemon
{
  public static NiagaraPlatformDaemon make(BRemoteDaemonPlatform platform) { return new NiagaraPlatformDaemon(platform); }

  private NiagaraPlatformDaemon(BRemoteDaemonPlatform platform) { this.platform = platform; }

  public BDaemonPlatform getDaemonPlatform() { return platform; }

  private final BRemoteDaemonPlatform platform;
}
