/*
 * Stand-in for Niagara's javax.baja.ui.transfer.TransferEnvelope: the data
 * of a drag or paste, in its format.
 */
package javax.baja.ui.transfer;

public class TransferEnvelope
{
  private TransferEnvelope(TransferFormat format, Object data)
  {
    this.format = format;
    this.data = data;
  }

  public static TransferEnvelope make(String text) { return new TransferEnvelope(TransferFormat.string, text); }

  public boolean supports(TransferFormat format) { return this.format == format; }

  /** The data in the format, or null when the envelope does not hold that format. */
  public Object getData(TransferFormat format) { return supports(format) ? data : null; }

  private final TransferFormat format;
  private final Object data;
}
