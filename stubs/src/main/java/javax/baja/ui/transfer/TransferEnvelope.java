/*
 * Stand-in for Niagara's javax.baja.ui.transfer.TransferEnvelope: data on its
 * way to the clipboard; the stand-in carries text.
 */
package javax.baja.ui.transfer;

public class TransferEnvelope
{
  public static TransferEnvelope make(String text) { return new TransferEnvelope(text); }

  private TransferEnvelope(String text) { this.text = text; }

  public String getText() { return text; }

  private final String text;
}
