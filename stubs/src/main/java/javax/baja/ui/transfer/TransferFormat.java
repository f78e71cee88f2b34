/*
 * Stand-in for Niagara's javax.baja.ui.transfer.TransferFormat: the form of
 * the data a drag or paste carries: marked objects, or a string.
 */
package javax.baja.ui.transfer;

public final class TransferFormat
{
  public static final TransferFormat mark = new TransferFormat();
  public static final TransferFormat string = new TransferFormat();

  private TransferFormat() {}
}
