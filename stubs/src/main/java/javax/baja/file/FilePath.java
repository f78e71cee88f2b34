/*
 * Stand-in for Niagara's javax.baja.file.FilePath: a file path with its
 * root: "!" the Niagara home, "^" the station home, "~" the user home, "/"
 * the file system root, "//" a remote root, or none for a relative path.
 * Wildcards are not part of a path: '*' and '?' are syntax errors.
 */
package javax.baja.file;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SyntaxException;

public class FilePath
{
  public FilePath(String body)
  {
    if (body.indexOf('*') >= 0 || body.indexOf('?') >= 0) throw new SyntaxException("invalid file path: " + body);
    String rest = body;
    if (body.startsWith("//")) root = "//";
    else if (body.startsWith("!") || body.startsWith("^") || body.startsWith("~") || body.startsWith("/")) root = body.substring(0, 1);
    else root = "";
    rest = body.substring(root.length());
    for (String n : rest.split("/"))
    {
      if (n.isEmpty() || n.equals(".")) continue;
      if (n.equals("..") && !names.isEmpty() && !names.get(names.size() - 1).equals("..")) names.remove(names.size() - 1);
      else names.add(n);
    }
  }

  private FilePath(String root, List<String> names)
  {
    this.root = root;
    this.names.addAll(names);
  }

  public String getBody()
  {
    StringBuilder b = new StringBuilder(root);
    for (int i = 0; i < names.size(); i++)
    {
      if (i > 0) b.append('/');
      b.append(names.get(i));
    }
    return b.toString();
  }

  public String getRoot() { return root; }

  public String getName() { return names.isEmpty() ? "" : names.get(names.size() - 1); }

  public int depth() { return names.size(); }

  public String nameAt(int i) { return names.get(i); }

  public String[] getNames() { return names.toArray(new String[0]); }

  public boolean isAbsolute() { return !root.isEmpty(); }

  public boolean isSysHomeAbsolute() { return root.equals("!"); }

  /** The parent path, or null at a root. */
  public FilePath getParent()
  {
    if (names.isEmpty()) return null;
    return new FilePath(root, names.subList(0, names.size() - 1));
  }

  /** Resolves a path against this one: an absolute path stands alone. */
  public FilePath merge(FilePath p)
  {
    if (p.isAbsolute()) return p;
    FilePath m = new FilePath(root, names);
    for (String n : p.names)
    {
      if (n.equals("..") && !m.names.isEmpty()) m.names.remove(m.names.size() - 1);
      else m.names.add(n);
    }
    return m;
  }

  public FilePath merge(String p) { return merge(new FilePath(p)); }

  public boolean equals(Object o) { return o instanceof FilePath && ((FilePath)o).getBody().equals(getBody()); }

  public int hashCode() { return getBody().hashCode(); }

  public String toString() { return getBody(); }

  private final String root;
  private final List<String> names = new ArrayList<>();
}
