/*
 * Stand-in for Niagara's javax.baja.workbench.CannotSaveException: what a
 * user entered cannot be saved.
 */
package javax.baja.workbench;

public class CannotSaveException
  extends Exception
{
  public CannotSaveException(String msg) { super(msg); }

  public CannotSaveException() { super("cannot save"); }

  /** Whether the failure was already shown, so no dialog should tell it again. */
  public boolean isSilent() { return false; }
}
