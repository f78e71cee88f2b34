/*
 * The daemon stand-in's answers for the Software Manager and the
 * commissioning wizard: the free space of the file system that holds a
 * folder (files/space), the build and status details of each module of
 * the module list (its build time, whether its jar has a manifest, and its
 * dependencies), and the module content the host keeps
 * (updatedaemon?moduleContent=).
 */
package niagarad;

import java.io.File;
import java.nio.file.Path;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SoftwareMessages
{
  private SoftwareMessages() {}

  /** updatedaemon?moduleContent=: the module content (doc, ui, runtime) the host keeps. */
  static void setModuleContent(HostState state, String content)
    throws java.io.IOException, Niagarad.Failure
  {
    if (!java.util.List.of("doc", "ui", "runtime").contains(content)) throw new Niagarad.Failure(400, "unknown module content " + content);
    state.setProperty("moduleContent", content, "module content set to " + content);
  }

  /** files/space?path=: the usable and total bytes of the file system of the folder (or of the nearest one above it that exists). */
  static String space(Path folder)
  {
    File f = folder.toFile();
    while (!f.exists()) f = f.getParentFile();
    return "<space free=\"" + f.getUsableSpace() + "\" total=\"" + f.getTotalSpace() + "\"/>";
  }

  /**
   * Ends a module element of the module list with the module's details:
   * buildMillis, status ("ok", or "nomanifest" for a jar without
   * META-INF/module.xml) and its dependency elements.
   */
  static void moduleDetails(Element module, StringBuilder sb)
  {
    Niagarad.attr(sb, "status", module == null ? "nomanifest" : "ok");
    if (module == null)
    {
      sb.append("/>");
      return;
    }
    Niagarad.attr(sb, "buildMillis", module.getAttribute("buildMillis").isEmpty() ? "0" : module.getAttribute("buildMillis"));
    sb.append('>');
    NodeList deps = module.getElementsByTagName("dependency");
    for (int i = 0; i < deps.getLength(); i++)
    {
      Element d = (Element)deps.item(i);
      sb.append("<dependency");
      Niagarad.attr(sb, "name", d.getAttribute("name"));
      Niagarad.attr(sb, "vendorVersion", d.getAttribute("vendorVersion"));
      if (!d.getAttribute("part").isEmpty()) Niagarad.attr(sb, "part", d.getAttribute("part"));
      sb.append("/>");
    }
    sb.append("</module>");
  }
}
