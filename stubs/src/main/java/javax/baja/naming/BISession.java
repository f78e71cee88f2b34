/*
 * Stand-in for Niagara's javax.baja.naming.BISession: a session with a
 * remote host (a daemon session, a station connection).
 */
package javax.baja.naming;

public interface BISession
{
  boolean isConnected();
}
