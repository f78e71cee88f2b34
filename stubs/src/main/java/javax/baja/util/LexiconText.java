/*
 * Stand-in for Niagara's javax.baja.util.LexiconText: a lexicon key resolved
 * when its text is needed.
 */
package javax.baja.util;

import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public final class LexiconText
  extends BFormat
{
  public static LexiconText make(String module, String key) { return new LexiconText(module, key, null); }

  public static LexiconText make(Type type, String key) { return make(type.getModuleName(), key); }

  public static LexiconText make(BModule module, String key) { return make(module.getModuleName(), key); }

  public static LexiconText make(String module, String key, Object[] args) { return new LexiconText(module, key, args); }

  public static LexiconText make(Type type, String key, Object[] args) { return make(type.getModuleName(), key, args); }

  private LexiconText(String module, String key, Object[] args)
  {
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public String getKey() { return key; }

  public Lexicon getLexicon() { return Lexicon.make(module); }

  public String getText()
  {
    return args == null ? getLexicon().getText(key) : getLexicon().getText(key, args);
  }

  /**
   * The context is ignored in this stub, unlike Niagara's LexiconText, which resolves the text in
   * the lexicon of the context's language.
   */
  public String getText(Context cx) { return getText(); }

  public String getText(Context cx, Object[] args) { return getLexicon().getText(key, args); }

  public String toString() { return getText(); }

  private final String module;
  private final String key;
  private final Object[] args;
}
