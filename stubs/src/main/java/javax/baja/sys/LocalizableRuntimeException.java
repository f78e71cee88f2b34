/*
 * Stand-in for Niagara's javax.baja.sys.LocalizableRuntimeException: a
 * failure whose message is a module lexicon's text.
 */
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException
  extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key, Throwable cause)
  {
    super(Lexicon.make(module).getText(key), cause);
  }
}
