/*
 * Implements the "fget" command, which copies files from a remote daemon's file space into a local
 * directory. invoke checks the flags and overwrite mode, treats the last parameter as the local
 * destination, expands every earlier parameter into remote paths, and hands each match to
 * getDirectory or getFile. getDirectory lists a remote directory and copies its files, descending
 * into subdirectories only with -r/-recurse. getFile applies the overwrite policy and streams the
 * bytes. One FileCache is created per invocation and passed through every remote lookup, listing
 * and expansion.
 */
package com.tridium.platDaemon.command;

import com.tridium.platDaemon.util.DaemonGlob;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.FileCache;
import com.tridium.util.CommandLineArguments;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Command to get files from a remote host.
 */
public class BFileGetCommand
  extends BDaemonSessionCommand
{

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  /** Return type object. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileGetCommand.class);

  /**
   * Constructor.
   */
  protected BFileGetCommand()
  {
    super();
  }

  static
  {
    INSTANCE = new BFileGetCommand();
  }
  
  public static final BFileGetCommand INSTANCE;

////////////////////////////////////////////////////////////////
//  Command
////////////////////////////////////////////////////////////////

  public String getCommandName()
  {
    return "fget";
  }

  public String getCommandDescription()
  {
    return "get one or more files from a remote host";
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
    println("  plat fget <flags> <srcPath>* <destPath>");
    println("parameters:");
    println("  srcPath            path of a file on the remote host to be");
    println("                       copied");
    println("  destPath           path of an existing directory on the local computer");
    println("                       to which files are to be copied");
    println("required flags:");
    println("  -h:<hostord>       ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -recurse           copy children of the directories identified by");
    println("                       <srcPath> recursively");
    println("  -r                 same as -recurse");
    println("  -overwrite:<opt>   overwrite option, default is 'prompt', values are:");
    println("                       'all'    unconditionally overwrite");
    println("                       'prompt' prompt for each overwrite");
    println("                       'none'   never overwrite");
    println("                       'crc'    overwrite only if crc is different");
    println("  -o:<opt>           same as -overwrite");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }
  
  public int invoke(CommandLineArguments args)
    throws Exception
  {
    // check for help option
    if (args.hasHelpOption())
    { usage(); return 2; }

    // create a DaemonSession
    BDaemonSession session = getSession(args);
    if (session == null)
    { usage(); return 2; }

    // get the overwrite argument
    String fnOverwriteArg = "prompt";
    // When both -o and -overwrite are present, -o wins. With neither, the mode stays "prompt".
    if (args.hasOption("o"))
      fnOverwriteArg = args.getOption("o", fnOverwriteArg);
    else if (args.hasOption("overwrite"))
      fnOverwriteArg = args.getOption("overwrite", fnOverwriteArg);

    // check the overwrite argument
    if ((!fnOverwriteArg.equals("all")) &&
        (!fnOverwriteArg.equals("prompt")) &&
        (!fnOverwriteArg.equals("crc")) &&
        (!fnOverwriteArg.equals("none")))
    { usage(); return 2; }

    // noinput and overwrite=prompt don't work together
    if (args.hasOption("noinput") && fnOverwriteArg.equals("prompt"))
    { log.error("Error: cannot use overwrite=prompt and noinput options together"); return 2; }

    // recurse flag
    boolean recurse =  args.hasOption("r") || args.hasOption("recurse");

    // make sure there are at least two parameters
    if (args.parameters.length < 2)
    { usage(); return 2; }

    // create local file cache
    FileCache fileCache = new FileCache(session.getFileSpace());

    // get the destination; a file target is replaced by its parent directory
    FilePath absDestPath = new FilePath(DaemonGlob.makeFilePathString(args.parameters[args.parameters.length-1]));
    BIFile destDir = BFileSystem.INSTANCE.findFile(absDestPath);
    if ((destDir != null) && !destDir.isDirectory())
    {
      if (args.parameters.length > 2)
      { log.error("Multiple file sources with one file target"); return 2; }
      absDestPath = absDestPath.getParent();
    }

    // process all source directory files and/or directories
    for (int i = 0; i < args.parameters.length-1; ++i)
    {
      FilePath[] files = DaemonGlob.expandPathString(session.getFileSpace(), args.parameters[i], fileCache);
      for (int f = 0; f < files.length; ++f)
      {
        BIFile file = DaemonFileUtil.findFile(session.getFileSpace(), files[f], fileCache);
        // A source directory's own files land directly in the destination, not in a subdirectory
        // named after it. Its subdirectories are copied only with recursion on.
        if (file.isDirectory())
          getDirectory((BDirectory)file, absDestPath, recurse, fnOverwriteArg, fileCache);
        else
          getFile(file, absDestPath, fnOverwriteArg, fileCache);
      }
    }
    // Returns 0 when the loops finish. Files skipped by the overwrite policy do not change the
    // exit code.
    return 0;
  }

  /**
   * With recursion, remote d/sub/f2 is written to dest/sub/f2, because each subdirectory's name is
   * merged onto the destination before descending.
   */
  private void getDirectory(BDirectory srcDir, FilePath destDir, boolean recurse, String overWriteArg, FileCache fileCache)
    throws Exception
  {
    // gets the src directory contents
    BIFile[] sourceNodes = DaemonFileUtil.listFiles(srcDir, fileCache);

    for (int i = 0; i < sourceNodes.length; ++ i)
    {
      if (sourceNodes[i].isDirectory())
      {
        if (recurse)
          getDirectory((BDirectory)sourceNodes[i], destDir.merge(sourceNodes[i].getFileName()), recurse, overWriteArg, fileCache);
      }
      else
        getFile(sourceNodes[i], destDir, overWriteArg, fileCache);
    }
  }

  /**
   * makeDir is called for every file, so nested destination directories exist before the file is
   * created.
   */
  private void getFile(BIFile source, FilePath destDir, String overWriteArg, FileCache fileCache)
    throws Exception
  {

    // create the destination directory
    BFileSystem.INSTANCE.makeDir(destDir);

    // get or create the destination file
    FilePath absDestPath = destDir.merge(source.getFileName());
    BIFile dest = BFileSystem.INSTANCE.findFile(absDestPath);
    String action = "created ";
    // A missing destination file is created and logged as "created". Every existing file is
    // handled by the overwrite mode below.
    if (dest == null)
      dest = BFileSystem.INSTANCE.makeFile(absDestPath);

    // file already exists, let us determine our action
    else
    {
      // test crc
      if (overWriteArg.equals("crc"))
      {
        // In crc mode, equal checksums skip the copy. Different checksums fall through both checks
        // below to the final else, so the file is replaced without a prompt.
        if (DaemonFileUtil.getCrc(source) == DaemonFileUtil.getCrc(dest))
        {
          log.message(absDestPath.getBody() + " not overwritten");
          return;
        }
      }

      // check the prompt if required
      if (overWriteArg.equals("prompt"))
      {
        // Answering no leaves the existing file untouched and logs nothing.
        if (!promptBoolean("Replace " + absDestPath.getBody() + " (y/n)? "))
          return;
        action = "replaced ";
      }
      // check if never replace
      else if (overWriteArg.equals("none"))
      {
        log.message(absDestPath.getBody() + " not overwritten");
        return;
      }

      // all means do it, no questions asked
      else
        action = "replaced ";
    }

    InputStream is = source.getInputStream();
    OutputStream os = dest.getOutputStream();

    // create a transmission buffer
    byte[] fileBuf = new byte[8192];
    int bufSize;
    try
    {
      // read the input file into the buffer and write the buffer to the output file
      while ((bufSize = is.read(fileBuf, 0, fileBuf.length)) > 0)
        os.write(fileBuf, 0, bufSize);
    }
    catch (IOException e)
    {
      // cleanup and rethrow
      try{ is.close(); } catch (IOException ioe) { /* ignore */ }
      try{ os.close(); } catch (IOException ioe) { /* ignore */ }
      throw e;
    }

    // cleanup
    try { is.close(); } catch (IOException ioe) { /* ignore */ }
    os.close();

    // Logs "created " or "replaced " followed by the destination path body.
    log.message(action + absDestPath.getBody());
  }

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

  private static Log log = Log.getLog("fget");
}
