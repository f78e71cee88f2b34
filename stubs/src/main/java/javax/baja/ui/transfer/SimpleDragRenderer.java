/*
 * Stand-in for Niagara's javax.baja.ui.transfer.SimpleDragRenderer: what a
 * drag shows under the pointer (an icon and text); nothing is painted.
 */
package javax.baja.ui.transfer;

import javax.baja.gx.BImage;

public class SimpleDragRenderer
{
  public SimpleDragRenderer(BImage icon, String text) {}
}
