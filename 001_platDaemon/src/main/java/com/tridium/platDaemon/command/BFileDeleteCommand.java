/*
 * Implements the "fdelete" command, which deletes files or directories on a remote host through
 * its platform daemon. invoke needs at least one path parameter and an open session. It expands
 * each path against the daemon's file space and asks for confirmation per path unless -noprompt is
 * given. Every accepted path becomes a delete element in one FileTransferMessage, which is sent in
 * a single transfer. The nested Listener prints the transfer's progress text and skips messages
 * that repeat the previous one.
 */
package com.tridium.platDaemon.command;

import com.tridium.platDaemon.util.DaemonGlob;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDefaultDaemonFileSpace;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.util.CommandLineArguments;

import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Command to delete files in a remote file store.
 */
public class BFileDeleteCommand
  extends BDaemonSessionCommand
{

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  /** Return type object. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileDeleteCommand.class);

  /**
   * Constructor.
   */
  protected BFileDeleteCommand()
  {
    super();
  }

  static
  {
    INSTANCE = new BFileDeleteCommand();
  }
  
  public static final BFileDeleteCommand INSTANCE;

////////////////////////////////////////////////////////////////
//  Command
////////////////////////////////////////////////////////////////

  public String getCommandName()
  {
    return "fdelete";
  }

  public String getLicenseVendor()
  {
    return "tridium";
  }

  public String getLicenseFeature()
  {
    return "workbench";
  }
  
  /**
   * Returning false keeps this command out of the command listing.
   */
  public boolean includeInCommandListing()
  {
    return false;
  }

  public String getCommandDescription()
  {
    return "delete files or directories from the remote host";
  }

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat fdelete <flags> <path>*");
    println("parameters:");
    println("  path               path to be deleted");
    println("required flags:");
    println("  -h:<hostord>       ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -prompt            prompt before each delete, default");
    println("  -noprompt          do not prompt before each delete");
    println("  -p:<port>          port for the remote host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }
  
  /**
   * Returns 2 with usage for help, for no path parameters, or for a missing session. Otherwise it
   * returns 0 after the transfer call returns.
   */
  public int invoke(CommandLineArguments args)
    throws Exception
  {
    // check for help option
    if (args.hasHelpOption() || (args.parameters.length < 1))
    { usage(); return 2; }

    // create a DaemonSession
    BDaemonSession session = getSession(args);
    if (session == null)
    { usage(); return 2; }

    // check prompt and noprompt
    boolean prompt = !args.hasOption("noprompt");

    // get daemon file space
    BDefaultDaemonFileSpace fileSpace = session.getFileSpace();

    // format a message for a list of files and folders to be deleted
    FileTransferMessage msg = new FileTransferMessage(fileSpace);

    // Each parameter may expand to several paths. For example, "fdelete a* b", where a* matches
    // two entries, yields three candidates, each prompted separately.
    for (int p = 0; p < args.parameters.length; ++p)
    {
      // expand the filepath elements
      FilePath[] absPaths = DaemonGlob.expandPathString(fileSpace, args.parameters[p]);

      for (int a = 0; a < absPaths.length; ++a)
      {
        // prompt if required
        if (prompt && !promptDelete(absPaths[a]))
          continue;
        msg.addElement(new DeleteFileTransferMessageElement(absPaths[a], fileSpace));
      }
    }

    // send the message
    DaemonFileUtil.transfer(session, msg, null, new Listener());
    return 0;
  }

  private boolean promptDelete(FilePath source)
    throws Exception
  {
    // The prompt shows the path body of the expanded absolute path.
    return promptBoolean("Delete " + source.getBody() + " (y/n)? ");
  }

////////////////////////////////////////////////////////////////
//  Listener
////////////////////////////////////////////////////////////////

  private static class Listener
    implements DaemonSessionTaskListener
  {
    /**
     * Prints a message only when it differs from the last one printed. For example, messages "A",
     * "A", "B" print "A" then "B". On the first call lastText is null, so the first message always
     * prints.
     */
    public void taskStarted(DaemonSessionTask task) { if (!task.getMessage().equals(lastText)){ System.out.println(task.getMessage());lastText=task.getMessage(); }  }
    /**
     * Updates go through the same duplicate check as starts.
     */
    public void taskUpdated(DaemonSessionTask task) { taskStarted(task); }
    public void taskFinished(DaemonSessionTask task) {  }
    public boolean isCancelEnabled() { return false; }
    /**
     * Holds the last printed message. It is per listener, and invoke creates a fresh listener for
     * each transfer.
     */
    String lastText=null;
  }
}
