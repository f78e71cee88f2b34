/*
 * Copies local files to a directory on a remote host through a daemon session and prints task
 * progress as it goes. `invoke` validates the flags, resolves the destination and expands each
 * source argument as a glob against the local file system. Each matching file goes through
 * `addFile`, and each matching directory goes through `addDirectoryContents`. Both queue files on
 * one `FileTransferMessage` according to the overwrite policy. After queuing, a single transfer
 * call sends everything. An optional hidden flag can then request an OS update.
 */
package com.tridium.platDaemon.command;

import com.tridium.platDaemon.util.DaemonGlob;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.FileCache;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.util.CommandLineArguments;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFilePutCommand
  extends BDaemonSessionCommand
{
  /**
   * Shared instance; the constructor is protected.
   */
  public static final BFilePutCommand INSTANCE = new BFilePutCommand();
  public static final Type TYPE = Sys.loadType(BFilePutCommand.class);

//////////////////////////////////////////////////////////////////////////
// BDaemonSessionCommand
//////////////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  protected BFilePutCommand()
  {
  }

  public String getCommandName()
  {
    return "fput";
  }

  /**
   * Reports false, so this command is left out of command listings even though it can still be
   * invoked by name.
   */
  public boolean includeInCommandListing()
  {
    return false;
  }

  public String getCommandDescription()
  {
    return "send one or more files to a remote host";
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
    println("  plat fput <flags> <srcPath>* <destPath>");
    println("parameters:");
    println("  srcPath            path of a file on the local computer to be copied");
    println("  destPath           path of a directory to which the files are to be");
    println("                       copied");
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
    println("  -notransact        by default, files are written to a temporary");
    println("                       location, then copied by the niagarad to");
    println("                       their final location once all transmission");
    println("                       is successful.  -notransact disables this");
    println("                       feature. WARNING: using this option increases");
    println("                       the chance of file corruption, and can result");
    println("                       in a Jace that is not remotely servicable");
    println("  -nt                same as -notransact");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 on help, no session, a bad overwrite value, fewer than two parameters, or several
   * sources with a file target. Otherwise it returns 0 after the transfer.
   */
  public int invoke(CommandLineArguments arguments)
    throws Exception
  {
    if (arguments.hasHelpOption())
    {
      usage();
      return 2;
    }

    BDaemonSession session = getSession(arguments);
    if (session == null)
    {
      usage();
      return 2;
    }

    // Either spelling turns the flag on; the value is handed to the transfer message unchanged.
    boolean noTransact =
      arguments.hasOption("notransact") ||
      arguments.hasOption("nt");

    // "o" is checked before "overwrite", so if both are given the short form wins; with neither,
    // the policy is "prompt".
    String overwrite = PROMPT;
    if (arguments.hasOption("o"))
      overwrite = arguments.getOption("o");
    else if (arguments.hasOption("overwrite"))
      overwrite = arguments.getOption("overwrite");

    // Any value other than the four constants is rejected, with matching done case-sensitively.
    if (!overwrite.equals(ALL) && !overwrite.equals(PROMPT) &&
    	!overwrite.equals(CRC) && !overwrite.equals(NONE))
    {
      usage();
      return 2;
    }
    boolean recurse = arguments.hasOption("r") ||
      arguments.hasOption("recurse");
    // Hidden option
    boolean osUpdate = arguments.hasOption("osupdate");

    // At least one source and one destination are required, because the last parameter is always
    // the destination.
    if (arguments.parameters.length < 2)
    {
      usage();
      return 2;
    }

    // One cache is shared by the destination lookup and every per-file lookup in `addFile`.
    FileCache cache = new FileCache(session.getFileSpace());
    FileTransferMessage message =
      new FileTransferMessage(noTransact, cache, session.getFileSpace());

    // The destination is always the final parameter, and all earlier parameters are sources.
    FilePath path = new FilePath(
    	arguments.parameters[arguments.parameters.length - 1]);

    BIFile file = DaemonFileUtil.findFile(
    	session.getFileSpace(), path, cache);
    // If the destination names an existing plain file, its parent directory becomes the target and
    // the source keeps its own name. For example, "fput a.txt /x/b.txt" with /x/b.txt present
    // writes /x/a.txt. A destination that does not exist is treated as a directory path.
    if ((file != null) && !file.isDirectory())
    {
      if (arguments.parameters.length > 2)
      {
        log.error("Multiple file sources with one file target");
        return 2;
      }

      path = path.getParent();
    }

    // Each source argument may match several local paths after glob expansion, and every match is
    // queued.
    for (int i = 0; i < arguments.parameters.length - 1; i++)
    {
      FilePath[] sourcePaths = DaemonGlob.expandPathString(
        BFileSystem.INSTANCE,
        DaemonGlob.makeFilePathString(arguments.parameters[i]));

      for (int j = 0; j < sourcePaths.length; j++)
      {
        BIFile sourceFile = BFileSystem.INSTANCE.findFile(sourcePaths[j]);
        // For a directory source, only its contents are copied into the destination; the
        // directory's own name is not added to the target path.
        if (sourceFile.isDirectory())
          addDirectoryContents(message, (BDirectory)sourceFile,
            path, recurse, overwrite, cache);
        else
          addFile(message, sourceFile, path, overwrite, cache);
      }
    }

    // Nothing is sent before this point; all queued files go out in this one transfer, with
    // `Listener` printing task messages.
    DaemonFileUtil.transfer(session, message, null, new Listener());

    // With overwrite "all", the OS update is sent without asking; with any other policy, the user
    // is prompted first.
    if (osUpdate && (overwrite.equals(ALL) || promptBoolean("Apply OS Update (y/n)? ")))
    {
        session.sendMessage(OSUpdateMessage.getInstance(), 60000);
        log.message("OS update requested");
    }

    return 0;
  }

  /**
   * Queues one file as `path` plus the source's file name, deciding whether to queue by looking up
   * the existing target. A file that is not queued is either logged as "not overwritten" or
   * dropped after a "no" at the prompt.
   */
  private void addFile(FileTransferMessage message, BIFile sourceFile,
    FilePath path, String overwrite, FileCache cache)
    throws Exception
  {
    FilePath targetPath = path.merge(sourceFile.getFileName());

    // With "all", the remote lookup is skipped entirely.
    if (overwrite.equals(ALL))
      message.addFile(sourceFile, targetPath);
    else
    {
      // The lookup goes through the shared cache against the message's target file space.
      BIFile targetFile = DaemonFileUtil.findFile(
        message.getTargetFileSpace(), targetPath, cache);
      if ((targetFile == null) || overwrite.equals(ALL))
        message.addFile(sourceFile, targetPath);
      else if (overwrite.equals(CRC))
      {
        // With "crc", matching checksums mean the file is skipped and logged; differing checksums
        // mean it is queued.
        if (DaemonFileUtil.getCrc(sourceFile) == DaemonFileUtil.getCrc(targetFile))
          log.message(targetPath.getBody() + " not overwritten");
        else
        {
          message.addFile(sourceFile, targetPath);
        }
      }
      else if (overwrite.equals(PROMPT))
      {
        // With "prompt", the file is asked about once per existing target, and only a yes answer
        // queues it.
        if (promptBoolean("Replace \"" + targetPath.getBody() + "\" (y/n)? "))
          message.addFile(sourceFile, targetPath);
      }
      else if (overwrite.equals(NONE))
        log.message(targetPath.getBody() + " not overwritten");
    }
  }

  /**
   * Queues every file directly under `directory` into `path`. With recursion, each subdirectory's
   * contents go into `path` plus that subdirectory's name. Without recursion, subdirectories are
   * skipped silently.
   */
  private void addDirectoryContents(FileTransferMessage message,
    BDirectory directory, FilePath path, boolean recurse, String overwrite,
    FileCache cache)
    throws Exception
  {
    BIFile[] files = directory.listFiles();
    for (int i = 0; i < files.length; i++)
      if (files[i].isDirectory())
      {
        if (recurse)
          addDirectoryContents(message, (BDirectory)files[i],
            path.merge(files[i].getFileName()), recurse, overwrite, cache);
      }
      else
        addFile(message, files[i], path, overwrite, cache);
  }

//////////////////////////////////////////////////////////////////////////
// Listener
//////////////////////////////////////////////////////////////////////////

  private static class Listener
    implements DaemonSessionTaskListener
  {
    /**
     * The first message always prints, because `lastText` starts as null. After that, consecutive
     * repeats of the same text are suppressed.
     */
    public void taskStarted(DaemonSessionTask task)
    {
      // Print each distinct task message only once
      if (!task.getMessage().equals(lastText))
      {
        System.out.println(task.getMessage());
        lastText = task.getMessage();
      }
    }

    /**
     * Updates use the same print-on-change rule, so progress updates that keep the same text
     * produce no extra output.
     */
    public void taskUpdated(DaemonSessionTask task)
    {
      taskStarted(task);
    }

    public void taskFinished(DaemonSessionTask task)
    {
    }

    /**
     * Returning false means the transfer offers no cancel option.
     */
    public boolean isCancelEnabled()
    {
      return false;
    }

    /**
     * Holds the last printed text; it is per listener, and `invoke` creates a new listener for
     * each transfer.
     */
    String lastText = null;
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private static Log log = Log.getLog("fput");
  /**
   * These are the only overwrite values that `invoke` accepts, and `addFile` compares against them
   * with `equals`.
   */
  private static final String ALL = "all";
  private static final String PROMPT = "prompt";
  private static final String NONE = "none";
  private static final String CRC = "crc";
}
