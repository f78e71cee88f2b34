/*
 * Stand-in for Niagara's javax.baja.platform.ICancelHint: lets a long task
 * ask whether it has been canceled.
 */
package javax.baja.platform;

public interface ICancelHint
{
  boolean isCanceled();

  /** Thrown by a task that stops because it was canceled. */
  class CanceledException
    extends RuntimeException
  {
    public CanceledException() { super("canceled"); }
  }
}
