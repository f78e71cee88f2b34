/*
 * Lists the largest files under a directory on a remote host. invoke walks the directory tree
 * through accum and collects every file store into a TreeSet of Item, whose ordering puts larger
 * files first and breaks ties by path. It then makes two passes over the first -size entries
 * (default 10): one to measure column widths, one to print each path left-aligned and each size
 * right-aligned.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonDirectoryStore;
import com.tridium.platform.daemon.file.BDaemonFileStore;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.util.CommandLineArguments;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Command used to list the largest files on a remote host.
 *
 */
public class BBigFilesCommand extends BDaemonSessionCommand
{

  protected BBigFilesCommand()
  {

  }

  public String getCommandName()
  {
    return "bigfiles";
  }

  public String getCommandDescription()
  {
    return "display a list of the largest files on a remote host";
  }

  public String getLicenseVendor()
  {
    return "tridium";
  }

  public String getLicenseFeature()
  {
    return "workbench";
  }

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat bigfiles <flags> <dir>");
    println("required flags:");
    println("  -h:<hostord>       host's ORD");
    println("  <dir>              directory to look under");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -size:<size>       size of the listing, default 10");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -p:<port>          port for the host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  public int invoke(CommandLineArguments args) throws Exception
  {
    // Exactly one parameter, the directory to search, is required.
    if (args.hasHelpOption() || (args.parameters.length != 1))
    {
      usage();
      return 2;
    }

    BDaemonSession fileSession = getSession(args);
    if (fileSession == null) { usage(); return 2; }

    // Items that compare equal, meaning the same size and same path body, are stored once.
    TreeSet<Item> root = new TreeSet<Item>();
    accum(root, BDaemonDirectoryStore.make(fileSession.getFileSpace(), new FilePath(args.parameters[0]),
      true, false, false, new StoreCache()));

    // The limit falls back to 10 when -size is not given; zero or a negative value prints nothing.
    int size = args.getIntOption("size", 10);

    // Widths are measured only over the rows that will be printed, so longer paths further down do
    // not widen the columns.
    int maxPathWidth = 0;
    int maxSizeWidth = 0;
    Iterator<Item> it = root.iterator();
    for (int i = 0; i < size && it.hasNext(); i++)
    {
      Item item = it.next();
      maxPathWidth = Math.max(maxPathWidth, item.getPath().length());
      maxSizeWidth = Math.max(maxSizeWidth, item.getSize().length());
    }

    it = root.iterator();
    for (int i = 0; i < size && it.hasNext(); i++)
    {
      Item item = it.next();
      System.out.print(TextUtil.pad(item.getPath(), maxPathWidth));
      System.out.print("  ");
      System.out.println(TextUtil.padLeft(item.getSize(), maxSizeWidth));
    }

    return 0;
  }

  ///////////////////////////////////////////////////////////////
  // Utils
  ///////////////////////////////////////////////////////////////

  private void accum(Set<Item> root, BDaemonDirectoryStore dir)
    throws Exception
  {
    // Files are added and subdirectories walked recursively; children of any other store type are
    // ignored.
    Array children = dir.getChildren();
    for(int i=0; i < children.size(); ++i)
      if (children.get(i) instanceof BDaemonFileStore)
        root.add(new Item((BDaemonFileStore)children.get(i)));
      else if (children.get(i) instanceof BDaemonDirectoryStore)
        accum(root, (BDaemonDirectoryStore)children.get(i));
  }

  private static class Item implements Comparable<Object>
  {
    public Item(BDaemonFileStore fileStore)
    {
      this.fileStore = fileStore;
    }

    /**
     * Orders by size descending, then by path body ascending. For example, if this file is 500
     * bytes and the other 200, l > r returns -1, so the 500-byte file sorts first.
     */
    public int compareTo(Object o)
    {
      long l = fileStore.getSize();
      long r = ((Item)o).fileStore.getSize();
      if (l < r) return 1;
      if (l > r) return -1;
      return fileStore.getFilePath().getBody().compareTo(
        ((Item)o).fileStore.getFilePath().getBody());
    }

    public String getPath() { return fileStore.getFilePath().getBody(); }
    /**
     * Returns the formatted size text, so the size column width is measured on this text and not
     * on the raw byte count.
     */
    public String getSize() { return DaemonFileUtil.fileSize(fileStore.getSize()); }

    private BDaemonFileStore fileStore;
  }

  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final BBigFilesCommand INSTANCE = new BBigFilesCommand();
  public static final Type TYPE = Sys.loadType(BBigFilesCommand.class);
}
