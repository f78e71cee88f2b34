/*
 * Prints a fixed-width table (name, size, last-modified time, CRC) for files on a remote host,
 * reached through a daemon session's file space. `invoke` resolves each path parameter and sends
 * it to `listFile` for a plain file or to `listDirectory` for a directory. `listDirectory` lists a
 * directory's files before its subdirectories and, with recursion, calls itself for each
 * subdirectory. Column widths come from the shared constants, so the header, the dashes and every
 * row line up.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.util.CommandLineArguments;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BFileListCommand
  extends BDaemonSessionCommand
{
  /**
   * Single shared instance; the constructor is protected, so command dispatch is expected to use
   * this object.
   */
  public static final BFileListCommand INSTANCE = new BFileListCommand();
  public static final Type TYPE = Sys.loadType(BFileListCommand.class);

//////////////////////////////////////////////////////////////////////////
// BDaemonSessionCommand
//////////////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  protected BFileListCommand()
  {
  }

  public String getCommandName()
  {
    return "flist";
  }

  public String getCommandDescription()
  {
    return "provide file details for a single file, or for all files " +
           "in a directory";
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
    println("  plat flist <flags> <path>");
    println("parameters:");
    println("  path               path of an existing file or directory");
    println("required flags:");
    println("  -h:<hostord>       ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -recurse           list info for directory descendents recursively");
    println("  -r                 same as -recurse");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for help, for no session or for no path parameters, and 0 otherwise, even when some
   * paths do not exist.
   */
  public int invoke(CommandLineArguments arguments)
    throws Exception
  {
    if (arguments.hasHelpOption())
    {
      usage();
      return 2;
    }

    // The session is obtained before the parameter count is checked, so a host connection is
    // attempted even when no path is given.
    BDaemonSession session = getSession(arguments);
    if (session == null)
    {
      usage();
      return 2;
    }

    boolean recurse = arguments.hasOption("r") ||
      arguments.hasOption("recurse");

    if (arguments.parameters.length < 1)
    {
      usage();
      return 2;
    }

    BDaemonFileSpace fileSpace = session.getFileSpace();

    // The header is printed once, before the loop, so several path parameters share one table.
    printHeaders();

    for (int i = 0; i < arguments.parameters.length; i++)
    {
      FilePath path = new FilePath(arguments.parameters[i]);

      BIFile file = fileSpace.findFile(path);
      // A missing path prints a message and the loop continues with the next parameter.
      if (file == null)
        System.out.println(path.getBody() + " does not exist");
      else if (file.isDirectory())
        listDirectory((BDirectory)file, recurse);
      else
        listFile(file);
    }

    return 0;
  }

  /**
   * Each cell is padded to its column width and followed by one space, so a row matches the header
   * layout.
   */
  private void listFile(BIFile file)
  {
    System.out.print(TextUtil.padRight(file.getFileName(), NAME_WIDTH));
    System.out.print(" ");
    // A negative size leaves the size column blank rather than formatting the value.
    if (file.getSize() < 0)
      System.out.print(TextUtil.padLeft("", SIZE_WIDTH));
    else
      System.out.print(TextUtil.padLeft(
        DaemonFileUtil.fileSize(file.getSize()), SIZE_WIDTH));
    System.out.print(" ");
    System.out.print(
      TextUtil.padRight(file.getLastModified().toString(), LAST_MODIFIED_WIDTH));
    System.out.print(" ");
    // The CRC is right-aligned using the lexicon-driven number format held in `numFormat`.
    System.out.print(TextUtil.padLeft(
      numFormat.format(DaemonFileUtil.getCrc(file)), CRC_WIDTH));
    System.out.println();
  }

  /**
   * Without recursion, lists only direct children: files get full rows and subdirectories get a
   * name plus " (directory)". With recursion, each directory is preceded by its own underlined
   * heading.
   */
  private void listDirectory(BDirectory directory, boolean recurse)
  {
    if (recurse)
    {
      System.out.println("Contents of directory " + directory.getFilePath().getBody());
      // 22 is the length of "Contents of directory ", so the dashes run exactly under the whole
      // heading. For example, "/a/b" gives 26 dashes.
      printDashes(22 + directory.getFilePath().getBody().length());
      System.out.println();
    }

    // Subdirectories are collected first and handled after the loop, so a directory's files always
    // print before any of its subdirectories.
    ArrayList directories = new ArrayList();
    BIFile[] files = directory.listFiles();
    for (int i = 0; i < files.length; i++)
      if (files[i].isDirectory())
        directories.add(files[i]);
      else
        listFile(files[i]);

    for (int i = 0; i < directories.size(); i++)
    {
      BDirectory d = (BDirectory)directories.get(i);
      // Recursing passes `recurse` through unchanged, so every level below also prints its own
      // heading.
      if (recurse)
        listDirectory(d, recurse);
      else
      {
        System.out.print(TextUtil.padRight(d.getFileName(), NAME_WIDTH));
        System.out.println(" (directory)");
      }
    }
  }

  /**
   * The header row and the dash row both total 32+1+10+1+21+1+13 = 79 characters.
   */
  private void printHeaders()
  {
    System.out.print(TextUtil.padRight("Name", NAME_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Size", SIZE_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("Last modified", LAST_MODIFIED_WIDTH));
    System.out.print(" ");
    System.out.print(TextUtil.padRight("CRC", CRC_WIDTH));
    System.out.println();
    printDashes(NAME_WIDTH);
    System.out.print(" ");
    printDashes(SIZE_WIDTH);
    System.out.print(" ");
    printDashes(LAST_MODIFIED_WIDTH);
    System.out.print(" ");
    printDashes(CRC_WIDTH);
    System.out.println();
  }

  private void printDashes(int w)
  {
    for (int i = 0; i < w; i++)
      System.out.print('-');
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private DecimalFormat numFormat =
    new DecimalFormat(Lexicon.make("platDaemon").getText("Formats.num"));
  /**
   * The four widths are shared by `printHeaders`, `listFile` and the directory rows, so changing
   * one changes that column everywhere.
   */
  private static final int NAME_WIDTH = 32;
  private static final int SIZE_WIDTH = 10;
  private static final int LAST_MODIFIED_WIDTH = 21;
  private static final int CRC_WIDTH = 13;
}
