/*
 * Stand-in for Niagara's javax.baja.naming.BLocalHost: this machine.
 */
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalHost
  extends BHost
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public String getHostName() { return "localhost"; }

  public BOrd getAbsoluteOrd() { return BOrd.make("local:"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
}
