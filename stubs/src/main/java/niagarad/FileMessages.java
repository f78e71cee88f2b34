/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file serves the host folder
 * as the controller's file system: the files/* messages (stat, list, get,
 * transfer) and modulelist.
 */
package niagarad;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.helpers.DefaultHandler;

class FileMessages
{
  FileMessages(HostState state)
  {
    this.state = state;
    this.root = state.root;
  }

  ////////////////////////////////////////////////////////////////
  // Paths
  ////////////////////////////////////////////////////////////////

  /**
   * Map a FilePath ("!a/b", "/a/b", "!" or "/") into the host folder;
   * "/niagara" is served as "!", the daemon's Niagara home.
   */
  Path resolve(String path)
    throws Niagarad.Failure
  {
    String rel = path.startsWith("!") ? path.substring(1) : path;
    while (rel.startsWith("/"))
      rel = rel.substring(1);
    if (path.startsWith("/") && (rel.equals("niagara") || rel.startsWith("niagara/")))
      rel = rel.substring(7).replaceFirst("^/+", "");
    Path p;
    try
    {
      p = root.resolve(rel).normalize();
    }
    catch (InvalidPathException e)
    {
      throw new Niagarad.Failure(400, "bad path " + path);
    }
    if (!p.startsWith(root))
      throw new Niagarad.Failure(400, path + " is outside the host folder");
    return p;
  }

  private Path existing(String path)
    throws Niagarad.Failure
  {
    Path p = resolve(path);
    if (!Files.exists(p))
      throw new Niagarad.Failure(404, path + " not found");
    return p;
  }

  ////////////////////////////////////////////////////////////////
  // Stat / List / Get
  ////////////////////////////////////////////////////////////////

  String stat(String path)
    throws IOException, Niagarad.Failure
  {
    Path p = existing(path);
    String trimmed = path.replaceAll("/+$", "");
    String name = trimmed.substring(Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('!')) + 1);
    StringBuilder sb = new StringBuilder();
    appendFile(sb, p, path, name, false);
    return sb.toString();
  }

  String list(String path, boolean recursive)
    throws IOException, Niagarad.Failure
  {
    Path p = existing(path);
    if (!Files.isDirectory(p))
      throw new Niagarad.Failure(400, path + " is not a directory");
    StringBuilder sb = new StringBuilder("<files");
    Niagarad.attr(sb, "path", path);
    sb.append('>');
    appendChildren(sb, p, path, recursive);
    return sb.append("</files>").toString();
  }

  byte[] get(String path)
    throws IOException, Niagarad.Failure
  {
    Path p = existing(path);
    if (Files.isDirectory(p))
      throw new Niagarad.Failure(400, path + " is a directory");
    return Files.readAllBytes(p);
  }

  private void appendFile(StringBuilder sb, Path file, String path, String name, boolean recursive)
    throws IOException
  {
    boolean dir = Files.isDirectory(file);
    sb.append("<file");
    Niagarad.attr(sb, "name", name);
    Niagarad.attr(sb, "path", path);
    Niagarad.attr(sb, "dir", String.valueOf(dir));
    Niagarad.attr(sb, "size", String.valueOf(dir ? -1 : Files.size(file)));
    Niagarad.attr(sb, "modified", String.valueOf(Files.getLastModifiedTime(file).toMillis()));
    Niagarad.attr(sb, "crc", String.valueOf(dir ? 0 : crc(file)));
    if (dir && recursive)
    {
      sb.append('>');
      appendChildren(sb, file, path, true);
      sb.append("</file>");
    }
    else
    {
      sb.append("/>");
    }
  }

  private void appendChildren(StringBuilder sb, Path dir, String path, boolean recursive)
    throws IOException
  {
    List<Path> children;
    try (Stream<Path> s = Files.list(dir))
    {
      children = s.sorted(Comparator.comparing(c -> c.getFileName().toString())).collect(Collectors.toList());
    }
    for (Path child : children)
    {
      String name = child.getFileName().toString();
      String childPath = path.equals("!") || path.endsWith("/") ? path + name : path + "/" + name;
      appendFile(sb, child, childPath, name, recursive);
    }
  }

  private static long crc(Path file)
    throws IOException
  {
    CRC32 crc = new CRC32();
    byte[] buf = new byte[8192];
    try (InputStream in = Files.newInputStream(file))
    {
      for (int n; (n = in.read(buf)) > 0; )
        crc.update(buf, 0, n);
    }
    return crc.getValue();
  }

  ////////////////////////////////////////////////////////////////
  // Transfer
  ////////////////////////////////////////////////////////////////

  /** One record of a files/transfer body; a put's content waits in a temp file. */
  private static class Record
  {
    String op;
    String path;
    Path target;
    Path temp;
  }

  /** Apply the records of the body; returns how many were applied. */
  int transfer(InputStream body, boolean transact)
    throws IOException, Niagarad.Failure
  {
    DataInputStream in = new DataInputStream(new BufferedInputStream(body));
    List<Record> records = new ArrayList<>();
    try
    {
      if (!transact)
      {
        for (Record r; (r = readRecord(in)) != null; )
        {
          records.add(r);
          apply(r);
        }
        return records.size();
      }
      for (Record r; (r = readRecord(in)) != null; )
        records.add(r);
      for (Record r : records)
      {
        if (r.op.equals("delete") && !Files.exists(r.target, LinkOption.NOFOLLOW_LINKS))
          throw new Niagarad.Failure(404, r.path + " not found");
      }
      for (Record r : records)
        apply(r);
      return records.size();
    }
    finally
    {
      for (Record r : records)
      {
        if (r.temp != null)
          Files.deleteIfExists(r.temp);
      }
    }
  }

  private Record readRecord(DataInputStream in)
    throws IOException, Niagarad.Failure
  {
    in.mark(1);
    if (in.read() < 0)
      return null;
    in.reset();
    Record r = new Record();
    try
    {
      r.op = in.readUTF();
      r.path = in.readUTF();
      r.target = resolve(r.path);
      if (r.op.equals("put"))
      {
        long size = in.readLong();
        r.temp = Files.createTempFile("niagarad", ".put");
        try (OutputStream out = Files.newOutputStream(r.temp))
        {
          byte[] buf = new byte[8192];
          while (size > 0)
          {
            int n = in.read(buf, 0, (int)Math.min(buf.length, size));
            if (n < 0)
              throw new EOFException();
            out.write(buf, 0, n);
            size -= n;
          }
        }
        catch (IOException e)
        {
          Files.deleteIfExists(r.temp);
          throw e;
        }
      }
      else if (!r.op.equals("mkdir") && !r.op.equals("delete"))
      {
        throw new Niagarad.Failure(400, "unknown transfer op " + r.op);
      }
      return r;
    }
    catch (EOFException e)
    {
      throw new Niagarad.Failure(400, "truncated transfer body");
    }
  }

  private void apply(Record r)
    throws IOException, Niagarad.Failure
  {
    switch (r.op)
    {
      case "put":
        Files.createDirectories(r.target.getParent());
        Files.move(r.temp, r.target, StandardCopyOption.REPLACE_EXISTING);
        state.log("put " + r.path);
        break;
      case "mkdir":
        Files.createDirectories(r.target);
        state.log("mkdir " + r.path);
        break;
      default:
        if (!Files.exists(r.target, LinkOption.NOFOLLOW_LINKS))
          throw new Niagarad.Failure(404, r.path + " not found");
        deleteTree(r.target);
        state.log("deleted " + r.path);
    }
  }

  private static void deleteTree(Path p)
    throws IOException
  {
    if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS))
    {
      try (DirectoryStream<Path> children = Files.newDirectoryStream(p))
      {
        for (Path child : children)
          deleteTree(child);
      }
    }
    Files.delete(p);
  }

  ////////////////////////////////////////////////////////////////
  // Modules
  ////////////////////////////////////////////////////////////////

  String moduleList()
  {
    File[] jars = root.resolve("modules").toFile().listFiles((d, n) -> n.endsWith(".jar"));
    if (jars == null)
      jars = new File[0];
    Arrays.sort(jars, Comparator.comparing(File::getName));
    StringBuilder sb = new StringBuilder("<modules>");
    for (File jar : jars)
    {
      Element m = moduleXml(jar);
      sb.append("<module");
      Niagarad.attr(sb, "name", m != null ? m.getAttribute("name") : jar.getName().substring(0, jar.getName().length() - 4));
      Niagarad.attr(sb, "vendor", m != null ? m.getAttribute("vendor") : "");
      Niagarad.attr(sb, "vendorVersion", m != null ? m.getAttribute("vendorVersion") : "0");
      Niagarad.attr(sb, "description", m != null ? m.getAttribute("description") : "");
      Niagarad.attr(sb, "file", jar.getName());
      Niagarad.attr(sb, "size", String.valueOf(jar.length()));
      SoftwareMessages.moduleDetails(m, sb);
    }
    return sb.append("</modules>").toString();
  }

  /** The root module element of the jar's META-INF/module.xml, null when unreadable. */
  private static Element moduleXml(File jar)
  {
    try (ZipFile zip = new ZipFile(jar))
    {
      ZipEntry entry = zip.getEntry("META-INF/module.xml");
      if (entry == null)
        return null;
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      db.setErrorHandler(new DefaultHandler());
      try (InputStream in = zip.getInputStream(entry))
      {
        Element e = db.parse(in).getDocumentElement();
        return e.getTagName().equals("module") ? e : null;
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private final HostState state;
  private final Path root;
}
