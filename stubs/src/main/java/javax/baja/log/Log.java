/*
 * Stand-in for Niagara's javax.baja.log.Log: a named log. It is a
 * java.util.logging Logger, so that both logging styles of the module
 * (error/message/trace, and severe/info/fine) print alike through the
 * logger of the same name.
 */
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log
  extends Logger
{
  public static Log getLog(String name) { return new Log(name); }

  private Log(String name)
  {
    super(name, null);
    setParent(Logger.getLogger(name));
  }

  public void error(String msg) { log(Level.SEVERE, msg); }

  public void error(String msg, Throwable t) { log(Level.SEVERE, msg, t); }

  public void warning(String msg, Throwable t) { log(Level.WARNING, msg, t); }

  public void message(String msg) { log(Level.INFO, msg); }

  public void trace(String msg) { log(Level.FINE, msg); }

}
