/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.AuditUtil: keeps a
 * local record of the changes a tool made to a host, one text file per kind
 * of change in the local Niagara home (!audit/<name>.txt), one line per
 * changed value: "<time> <host> <type>: <path>: <old> -> <new>".
 */
package com.tridium.platform.ui.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BHost;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;

public final class AuditUtil
{
  private AuditUtil() {}

  /** Records each value that differs between before and after. */
  public static void audit(String name, BHost host, Type type, BComplex before, BComplex after) throws IOException
  {
    List<String> lines = new ArrayList<>();
    String head = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " " + host.getHostName() + " " + type + ": ";
    diff(head, "", before, after, lines);
    if (lines.isEmpty()) return;
    java.io.File f = file(name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  private static void diff(String head, String path, BComplex before, BComplex after, List<String> lines)
  {
    List<String> names = new ArrayList<>();
    for (Property p : before.getPropertiesArray()) names.add(p.getName());
    for (Property p : after.getPropertiesArray()) if (!names.contains(p.getName())) names.add(p.getName());
    for (String n : names)
    {
      BValue a = before.get(n);
      BValue b = after.get(n);
      if (a instanceof BComplex && b instanceof BComplex && !isList(a) && !isList(b))
        diff(head, path + n + "/", (BComplex)a, (BComplex)b, lines);
      else if (!text(a).equals(text(b)))
        lines.add(head + path + n + ": " + text(a) + " -> " + text(b));
    }
  }

  /** A vector of simple values, compared as one text. */
  private static boolean isList(BValue v)
  {
    return v instanceof javax.baja.sys.BVector && ((BComplex)v).getChildren(BComplex.class).length == 0;
  }

  private static String text(BValue v)
  {
    if (v == null) return "(none)";
    if (!(v instanceof BComplex)) return v.toString();
    StringBuilder b = new StringBuilder();
    for (Property p : ((BComplex)v).getPropertiesArray()) b.append(b.length() == 0 ? "" : " ").append(((BComplex)v).get(p));
    return b.toString();
  }

  private static java.io.File file(String name)
  {
    return BFileSystem.INSTANCE.pathToLocalFile(new FilePath("!audit/" + name + ".txt"));
  }

  /** Shows the record of one kind of change. */
  public static class ViewAuditCommand
    extends Command
  {
    public ViewAuditCommand(String name, BWidget owner)
    {
      super(owner, javax.baja.util.Lexicon.make("platform").getText("audit.view"));
      this.name = name;
    }

    public boolean auditFileExists() { return file(name).isFile(); }

    public CommandArtifact doInvoke() throws Exception
    {
      String text = auditFileExists() ? Files.readString(file(name).toPath()) : "";
      BDialog.open(getOwner(), getLabel(), new BTextEditor(text, false), BDialog.OK);
      return null;
    }

    private final String name;
  }
}
