/*
 * Stand-in for Niagara's javax.baja.naming.BIpHost: a host reached over IP.
 */
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpHost
  extends BHost
{
  public BIpHost(String hostName) { this.hostName = hostName; }

  public BIpHost() { this("localhost"); }

  public String getHostName() { return hostName; }

  public BOrd getAbsoluteOrd() { return BOrd.make("ip:" + hostName); }

  public boolean equals(Object o) { return o instanceof BIpHost && ((BIpHost)o).hostName.equals(hostName); }

  public int hashCode() { return hostName.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHost.class);

  private final String hostName;
}
