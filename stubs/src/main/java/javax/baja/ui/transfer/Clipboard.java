/*
 * Stand-in for Niagara's javax.baja.ui.transfer.Clipboard: the Workbench's
 * clipboard, kept in memory.
 */
package javax.baja.ui.transfer;

public class Clipboard
{
  public static Clipboard getDefault() { return DEFAULT; }

  public TransferEnvelope getContents() { return contents; }

  public void setContents(TransferEnvelope e) { contents = e; }

  private static final Clipboard DEFAULT = new Clipboard();
  private TransferEnvelope contents;
}
