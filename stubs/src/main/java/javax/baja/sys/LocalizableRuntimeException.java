/*
 * Stand-in for Niagara's javax.baja.sys.LocalizableRuntimeException: a
 * failure whose message is a module's lexicon text.
 */
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException
  extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key, Throwable cause)
  {
    super(Lexicon.make(module).getText(key) + (cause == null ? "" : ": " + cause.getMessage()), cause);
  }

  private static final long serialVersionUID = 1L;
}
