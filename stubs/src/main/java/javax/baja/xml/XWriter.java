/*
 * Stand-in for Niagara's javax.baja.xml.XWriter: writes XML text.
 */
package javax.baja.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter
{
  public XWriter(OutputStream out) { this(new OutputStreamWriter(out, StandardCharsets.UTF_8)); }

  public XWriter(Writer out) { this.out = out; }

  public XWriter prolog() { return w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").nl(); }

  public XWriter w(String s)
  {
    try
    {
      out.write(s);
      return this;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public XWriter w(char c) { return w(String.valueOf(c)); }

  public XWriter nl() { return w('\n'); }

  public XWriter safe(String s)
  {
    return w(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
  }

  public void flush()
  {
    try { out.flush(); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public void close()
  {
    try { out.close(); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private final Writer out;
}
