/*
 * Stand-in for Niagara's javax.baja.xml.XParser: parses a document into an
 * XElem tree, handing the parsing itself on to the JDK's XML parser.
 */
package javax.baja.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;

public class XParser
{
  public static XParser make(InputStream in) { return new XParser(in); }

  private XParser(InputStream in) { this.in = in; }

  /** Parses the document; the stand-in always closes the input afterwards. */
  public XElem parse(boolean close) throws Exception { return parse(); }

  public XElem parse() throws Exception
  {
    try
    {
      return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
    }
    finally
    {
      in.close();
    }
  }

  private static XElem convert(Element e)
  {
    XElem x = new XElem(e.getTagName());
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) x.addAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element) x.addContent(convert((Element)n));
      else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
      {
        String t = n.getNodeValue();
        if (!t.isBlank()) x.addText(t.trim());
      }
    }
    return x;
  }

  private final InputStream in;
}
