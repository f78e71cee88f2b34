/*
 * Stand-in for Niagara's javax.baja.ui.transfer.Clipboard: the Workbench's
 * clipboard. Nothing in a headless Workbench pastes, so it keeps nothing.
 */
package javax.baja.ui.transfer;

public class Clipboard
{
  public static Clipboard getDefault() { return DEFAULT; }

  /**
   * Ignores the envelope, unlike Niagara's clipboard, which keeps it for a later paste.
   */
  public void setContents(TransferEnvelope e) {}

  private static final Clipboard DEFAULT = new Clipboard();
}
