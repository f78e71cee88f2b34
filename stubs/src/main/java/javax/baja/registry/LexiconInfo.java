/*
 * Stand-in for Niagara's javax.baja.registry.LexiconInfo: a lexicon a module
 * carries: the module it is for, its language ("" for the default) and the
 * brands it serves (null for any).
 */
package javax.baja.registry;

public class LexiconInfo
{
  public LexiconInfo(String module, String language, String brandPattern)
  {
    this.module = module;
    this.language = language;
    this.brandPattern = brandPattern;
  }

  public String getContainerModuleName() { return module; }

  public String getLanguage() { return language; }

  public String getBrandPattern() { return brandPattern; }

  private final String module;
  private final String language;
  private final String brandPattern;
}
