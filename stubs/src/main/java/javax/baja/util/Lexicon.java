/*
 * Stand-in for Niagara's javax.baja.util.Lexicon: a module's user-facing text,
 * read from the resource "<module>.lexicon" (key=value, UTF-8).
 */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BModule;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;

public final class Lexicon
{
  public static Lexicon make(String module)
  {
    return cache.computeIfAbsent(module, Lexicon::new);
  }

  public static Lexicon make(BModule module) { return make(module.getModuleName()); }

  private Lexicon(String module)
  {
    this.module = Sys.getModule(module);
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(module + ".lexicon"))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot read lexicon " + module, e);
    }
  }

  public String getModuleName() { return module.getModuleName(); }

  /** The module whose lexicon this is. */
  public final BModule module;

  /** The text for key, or null. */
  public String get(String key) { return props.getProperty(key); }

  public String get(String key, String def) { return props.getProperty(key, def); }

  /** The text for key; a missing key shows as the key itself. */
  public String getText(String key) { return props.getProperty(key, key); }

  public String getText(String key, Object[] args) { return MessageFormat.format(getText(key), args); }

  public String getText(String key, Object arg) { return getText(key, new Object[] { arg }); }

  /** An empty menu labeled with the text for key. */
  public javax.baja.ui.BMenu buildMenu(String key) { return new javax.baja.ui.BMenu(getText(key)); }

  private static final Map<String, Lexicon> cache = new ConcurrentHashMap<>();
  private final Properties props = new Properties();
}
