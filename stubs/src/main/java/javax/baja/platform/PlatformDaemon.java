/*
 * Stand-in for Niagara's javax.baja.platform.PlatformDaemon: a host's
 * platform daemon as framework services (such as backup) use it.
 */
package javax.baja.platform;

import com.tridium.install.BDaemonPlatform;

public interface PlatformDaemon
{
  /** The host's platform: its files, modules and properties. */
  BDaemonPlatform getDaemonPlatform();
}
