/*
 * Stand-in for Niagara's javax.baja.sys.Sys: loads types. Each module on the
 * class path declares its types in a plain module-include.xml:
 *   <module name="platDaemon"><types><type name="X" class="a.b.BX"/></types></module>
 * A type may be an agent on other types (a view of them, an exporter of
 * them): <type ...><agent><on type="module:Name"/></agent></type>. A file
 * type names the files it types: <type ...><file name="hosts"/></type>.
 * Undeclared classes take their module from the package (com.tridium.<m>...,
 * javax.baja.* is "baja") and their name from the class, less its "B".
 */
package javax.baja.sys;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Sys
{
  private Sys() {}

  public static Type loadType(Class<?> cls)
  {
    return types.computeIfAbsent(cls, c ->
    {
      String[] declared = declared().get(c.getName());
      if (declared != null) return new Type(c, declared[0], declared[1]);
      return new Type(c, moduleOf(c), nameOf(c));
    });
  }

  /** Finds a type by its "module:Name" spec, among declared and loaded types. */
  public static Type getType(String spec)
  {
    for (Type t : types.values()) if (t.getTypeSpec().equals(spec)) return t;
    for (Map.Entry<String, String[]> e : declared().entrySet())
      if ((e.getValue()[0] + ":" + e.getValue()[1]).equals(spec)) return loadType(loadClass(e.getKey()));
    throw new BajaRuntimeException("unknown type " + spec);
  }

  /** All the types that the modules on the class path declare. */
  public static Type[] getDeclaredTypes()
  {
    List<Type> list = new ArrayList<>();
    for (String cls : declared().keySet()) list.add(loadType(loadClass(cls)));
    return list.toArray(new Type[0]);
  }

  /** The declared types that are agents on the type: <type ...><agent><on type="m:T"/></agent></type>. */
  public static Type[] getAgents(Type on)
  {
    declared();
    List<Type> list = new ArrayList<>();
    for (Map.Entry<String, List<String>> e : agents.entrySet())
      if (e.getValue().contains(on.getTypeSpec())) list.add(loadType(loadClass(e.getKey())));
    return list.toArray(new Type[0]);
  }

  /** The declared file type of files so named, or null. */
  public static Type getFileType(String fileName)
  {
    declared();
    String cls = fileTypes.get(fileName);
    return cls == null ? null : loadType(loadClass(cls));
  }

  public static BModule getModuleForClass(Class<?> cls) { return loadType(cls).getModule(); }

  public static BModule getModule(String name) { return new BModule(name); }

  /** What this Workbench knows of its modules. */
  public static javax.baja.registry.Registry getRegistry() { return new javax.baja.registry.Registry(); }

  /** A class of a module; all modules are on the one class path. */
  public static Class<?> loadClass(String module, String name) { return loadClass(name); }

  public static Class<?> loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new BajaRuntimeException("class not found: " + name, e);
    }
  }

  private static String moduleOf(Class<?> c)
  {
    String[] parts = c.getPackage().getName().split("\\.");
    if (parts[0].equals("javax")) return "baja";
    return parts.length > 2 ? parts[2] : parts[parts.length - 1];
  }

  private static String nameOf(Class<?> c)
  {
    String n = c.getSimpleName();
    return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }

  private static synchronized Map<String, String[]> declared()
  {
    if (declared == null)
    {
      Map<String, String[]> map = new LinkedHashMap<>();
      try
      {
        Enumeration<URL> urls = Sys.class.getClassLoader().getResources("module-include.xml");
        while (urls.hasMoreElements())
        {
          try (InputStream in = urls.nextElement().openStream())
          {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            String module = doc.getDocumentElement().getAttribute("name");
            NodeList list = doc.getElementsByTagName("type");
            for (int i = 0; i < list.getLength(); i++)
            {
              Element e = (Element)list.item(i);
              map.put(e.getAttribute("class"), new String[] { module, e.getAttribute("name") });
              NodeList on = e.getElementsByTagName("on");
              List<String> specs = new ArrayList<>();
              for (int j = 0; j < on.getLength(); j++) specs.add(((Element)on.item(j)).getAttribute("type"));
              if (!specs.isEmpty()) agents.put(e.getAttribute("class"), specs);
              NodeList files = e.getElementsByTagName("file");
              for (int j = 0; j < files.getLength(); j++) fileTypes.put(((Element)files.item(j)).getAttribute("name"), e.getAttribute("class"));
            }
          }
        }
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException("cannot read module-include.xml", e);
      }
      declared = map;
    }
    return declared;
  }

  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();
  private static Map<String, String[]> declared;
  private static final Map<String, List<String>> agents = new LinkedHashMap<>();
  private static final Map<String, String> fileTypes = new ConcurrentHashMap<>();
}
