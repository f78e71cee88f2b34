/*
 * Stand-in for Niagara's javax.baja.ui.HyperlinkInfo: where a hyperlink goes.
 */
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BWidgetEvent;

public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BWidgetEvent event) { this.ord = ord; }

  public HyperlinkInfo(BOrd ord) { this.ord = ord; }

  public BOrd getOrd() { return ord; }

  private final BOrd ord;
}
