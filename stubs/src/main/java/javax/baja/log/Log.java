/*
 * Stand-in for Niagara's javax.baja.log.Log: a named log, written through
 * java.util.logging so that both logging styles of the module print alike.
 */
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log
{
  public static Log getLog(String name) { return new Log(name); }

  private Log(String name) { this.logger = Logger.getLogger(name); }

  public String getLogName() { return logger.getName(); }

  public void error(String msg) { logger.log(Level.SEVERE, msg); }

  public void error(String msg, Throwable t) { logger.log(Level.SEVERE, msg, t); }

  public void warning(String msg) { logger.log(Level.WARNING, msg); }

  public void warning(String msg, Throwable t) { logger.log(Level.WARNING, msg, t); }

  public void message(String msg) { logger.log(Level.INFO, msg); }

  public void trace(String msg) { logger.log(Level.FINE, msg); }

  public boolean isTraceOn() { return logger.isLoggable(Level.FINE); }

  private final Logger logger;
}
