/*
 * Stand-in for Niagara's javax.baja.util.BFormat: a text resolved when it is
 * shown (LexiconText is one).
 */
package javax.baja.util;

import javax.baja.sys.Context;

public abstract class BFormat
{
  public abstract String getText(Context cx);
}
