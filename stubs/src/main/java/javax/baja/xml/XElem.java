/*
 * Stand-in for Niagara's javax.baja.xml.XElem: an XML element with its
 * attributes, child elements and text.
 */
package javax.baja.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BajaRuntimeException;

public class XElem
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }

  public XElem addAttr(String attr, String value)
  {
    attrs.put(attr, value);
    return this;
  }

  public XElem addContent(XElem child)
  {
    children.add(child);
    return this;
  }

  /**
   * This stub gathers all text into one buffer, written ahead of the child elements, unlike
   * Niagara's XElem, which keeps text and elements as content in the order they were added.
   */
  public XElem addText(String s)
  {
    text.append(s);
    return this;
  }

  public Map<String, String> attrs() { return attrs; }

  /** The attribute's value; a missing attribute is an error. */
  public String get(String attr)
  {
    String v = attrs.get(attr);
    if (v == null) throw new BajaRuntimeException("missing attribute " + attr + " on <" + name + ">");
    return v;
  }

  public String get(String attr, String def) { return attrs.getOrDefault(attr, def); }

  public int getInt(String attr) { return Integer.parseInt(get(attr)); }

  public int getInt(String attr, int def) { return attrs.containsKey(attr) ? getInt(attr) : def; }

  public int geti(String attr, int def) { return getInt(attr, def); }

  public long getLong(String attr, long def) { return attrs.containsKey(attr) ? Long.parseLong(get(attr)) : def; }

  public boolean getb(String attr) { return Boolean.parseBoolean(get(attr)); }

  public boolean getb(String attr, boolean def) { return attrs.containsKey(attr) ? getb(attr) : def; }

  public boolean getBoolean(String attr, boolean def) { return getb(attr, def); }

  public XElem[] elems() { return children.toArray(new XElem[0]); }

  public XElem[] elems(String n)
  {
    return children.stream().filter(c -> c.name.equals(n)).toArray(XElem[]::new);
  }

  /** The first child element of that name, or null. */
  public XElem elem(String n)
  {
    XElem[] e = elems(n);
    return e.length == 0 ? null : e[0];
  }

  /** The element's own text. */
  public String string() { return text.toString(); }

  public XElem copy()
  {
    XElem c = new XElem(name);
    c.attrs.putAll(attrs);
    c.text.append(text);
    for (XElem child : children) c.children.add(child.copy());
    return c;
  }

  public void write(XWriter out)
  {
    out.w('<').w(name);
    for (Map.Entry<String, String> a : attrs.entrySet())
      out.w(' ').w(a.getKey()).w("=\"").safe(a.getValue()).w('"');
    if (children.isEmpty() && text.length() == 0)
    {
      out.w("/>").nl();
      return;
    }
    out.w('>');
    out.safe(text.toString());
    if (!children.isEmpty())
    {
      out.nl();
      for (XElem child : children) child.write(out);
    }
    out.w("</").w(name).w('>').nl();
  }

  public String toString()
  {
    java.io.StringWriter sw = new java.io.StringWriter();
    XWriter w = new XWriter(sw);
    write(w);
    w.flush();
    return sw.toString();
  }

  private final String name;
  private final Map<String, String> attrs = new LinkedHashMap<>();
  private final List<XElem> children = new ArrayList<>();
  private final StringBuilder text = new StringBuilder();
}
