/*
 * Stand-in for Niagara's javax.baja.ui.transfer.TransferContext: one drag,
 * drop or paste: its source, the action asked for (16 is copy) and the
 * envelope of data.
 */
package javax.baja.ui.transfer;

import javax.baja.ui.BWidget;

public class TransferContext
{
  public TransferContext(BWidget source, int action, TransferEnvelope envelope)
  {
    this.action = action;
    this.envelope = envelope;
  }

  public TransferEnvelope getEnvelope() { return envelope; }

  public boolean isCopy() { return action == 16; }

  private final int action;
  private final TransferEnvelope envelope;
}
