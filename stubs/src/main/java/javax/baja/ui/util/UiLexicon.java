/*
 * Stand-in for Niagara's javax.baja.ui.util.UiLexicon: the lexicons of the
 * user interface modules; bajaui holds the text of standard buttons.
 */
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public final class UiLexicon
{
  private UiLexicon() {}

  /** The lexicon of module "bajaui" (resource bajaui.lexicon). */
  public static final Lexicon bajaui = Lexicon.make("bajaui");

  public static Lexicon bajaui() { return bajaui; }
}
