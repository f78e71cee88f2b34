/*
 * Stand-in for Niagara's javax.baja.ui.options.BOptions: options a user's
 * tools keep between runs, as a component saved under a name in the local
 * Niagara home: <niagara.home>/users/options/<name>.properties, where a name
 * such as "platDaemon:OutputDialog" becomes "platDaemon_OutputDialog".
 *
 * The file has one line per value, in slot order, keyed by the slot path
 * ("bounds/x"): "int 10", "long 10", "double 1.5", "boolean true",
 * "string text", "enum <class> <tag>", or "complex <class>" for a component
 * or struct whose values follow. Values of other types are not kept; a saved
 * value that cannot be read back is left at its default.
 */
package javax.baja.ui.options;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import javax.baja.file.BFileSystem;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOptions
  extends BComponent
{
  public BOptions() {}

  /**
   * Returns the options saved under the name: a new instance of the type,
   * filled from the saved file when there is one.
   */
  public static BOptions load(String name, Type type)
  {
    BOptions options = (BOptions)type.getInstance();
    options.name = name;
    File file = options.getFile();
    if (file.isFile())
    {
      try
      {
        options.read(file);
      }
      catch (IOException e)
      {
        throw new BajaRuntimeException("cannot read options " + file, e);
      }
    }
    return options;
  }

  /** The options of a tool, saved under its type's name. */
  public static BOptions load(Type toolType) { return load(toolType.toString(), TYPE); }

  /** The name the options are saved under. */
  public String getOptionsName() { return name != null ? name : getType().getTypeSpec(); }

  /** The file the options are saved in. */
  public File getFile()
  {
    String fileName = getOptionsName().replaceAll("[^A-Za-z0-9._-]", "_") + ".properties";
    return new File(new File(new File(BFileSystem.INSTANCE.getSysHomeDir(), "users"), "options"), fileName);
  }

  /** Writes the options to their file. */
  public void save()
  {
    File file = getFile();
    try
    {
      StringBuilder s = new StringBuilder();
      s.append("# Options ").append(getOptionsName()).append(" (").append(getType().getTypeSpec()).append(")\n");
      write(this, "", s);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException("cannot save options " + file, e);
    }
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  private static void write(BComplex complex, String prefix, StringBuilder s)
    throws IOException
  {
    for (Property p : complex.getPropertiesArray())
    {
      BValue v = complex.get(p);
      String text = encode(v);
      if (text == null) continue;
      String key = prefix + p.getName();
      line(key, text, s);
      if (v instanceof BComplex) write((BComplex)v, key + "/", s);
    }
  }

  private static String encode(BValue v)
  {
    if (v instanceof BInteger) return "int " + v;
    if (v instanceof BLong) return "long " + v;
    if (v instanceof BDouble) return "double " + v;
    if (v instanceof BBoolean) return "boolean " + v;
    if (v instanceof BString) return "string " + v;
    if (v instanceof BFrozenEnum) return "enum " + v.getClass().getName() + " " + ((BFrozenEnum)v).getTag();
    if (v instanceof BComplex) return "complex " + v.getClass().getName();
    return null;
  }

  /** Appends key=value as Properties writes it, escaped, on one line. */
  private static void line(String key, String value, StringBuilder s)
    throws IOException
  {
    Properties one = new Properties();
    one.setProperty(key, value);
    Writer w = new StringWriter();
    one.store(w, null);
    for (String l : w.toString().split("\n"))
      if (!l.startsWith("#")) s.append(l.replace("\r", "")).append('\n');
  }

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

  private void read(File file)
    throws IOException
  {
    String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    BufferedReader in = new BufferedReader(new StringReader(content));
    for (String l = in.readLine(); l != null; l = in.readLine())
    {
      if (l.trim().isEmpty() || l.trim().startsWith("#")) continue;
      Properties one = new Properties();
      one.load(new StringReader(l));
      for (Map.Entry<Object, Object> e : one.entrySet())
      {
        try
        {
          put((String)e.getKey(), (String)e.getValue());
        }
        catch (RuntimeException ex)
        {
          // a value that no longer fits the options is left at its default
        }
      }
    }
  }

  /** Sets the value at the slot path, adding the slot when it is missing. */
  private void put(String path, String text)
  {
    BComplex parent = this;
    String[] names = path.split("/");
    for (int i = 0; i < names.length - 1; i++)
    {
      BValue v = parent.get(names[i]);
      if (!(v instanceof BComplex)) return;
      parent = (BComplex)v;
    }
    String name = names[names.length - 1];
    BValue old = parent.get(name);
    BValue v = decode(text, old);
    if (v == null || v == old) return;
    if (parent.getProperty(name) == null) parent.add(name, v);
    else parent.set(name, v);
  }

  private static BValue decode(String text, BValue old)
  {
    int sp = text.indexOf(' ');
    String kind = sp < 0 ? text : text.substring(0, sp);
    String body = sp < 0 ? "" : text.substring(sp + 1);
    switch (kind)
    {
      case "int": return BInteger.make(Integer.parseInt(body.trim()));
      case "long": return BLong.make(Long.parseLong(body.trim()));
      case "double": return BDouble.make(Double.parseDouble(body.trim()));
      case "boolean": return BBoolean.make(Boolean.parseBoolean(body.trim()));
      case "string": return BString.make(body);
      case "enum":
      {
        int t = body.indexOf(' ');
        try
        {
          return (BValue)Sys.loadClass(body.substring(0, t)).getField(body.substring(t + 1)).get(null);
        }
        catch (ReflectiveOperationException e)
        {
          return null;
        }
      }
      case "complex":
      {
        Class<?> cls = Sys.loadClass(body.trim());
        if (old != null && old.getClass() == cls) return old;
        return (BValue)Sys.loadType(cls).getInstance();
      }
      default: return null;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptions.class);

  private String name;
}
