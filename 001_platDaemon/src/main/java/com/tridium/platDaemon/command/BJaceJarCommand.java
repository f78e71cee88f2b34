/*
 * Builds a jar for each named module in a destination directory from the locally installed copy of
 * that module. invoke checks for help, a -dest option and at least one module name. It then looks
 * each name up in the local installable registry and writes that module's package archive to
 * <dest>/<name>.jar. The -moduleContent option, "runtime" when absent, picks the content written
 * into every archive. The command is used through the shared INSTANCE, and TYPE is loaded when the
 * class loads.
 */
package com.tridium.platDaemon.command;

import com.tridium.install.BDependency;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModuleStatus;
import com.tridium.platform.command.BAbstractPlatformCommand;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.util.CommandLineArguments;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJaceJarCommand implements the "jacejar" command that
 * creates a module jar file that can run on embedded hosts.
 */
public class BJaceJarCommand
  extends BAbstractPlatformCommand
{
  public Type getType() { return TYPE; }

  protected BJaceJarCommand() {}

  public String getCommandName()
  {
    return "jacejar";
  }

  public String getCommandDescription()
  {
    return "create Niagara module files that can be run on embedded hosts";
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
    println("  plat jacejar <flags> [modulename]");
    println("parameters:");
    println("  modulename         name of a Niagara module for which a Jace-ready");
    println("                       file is to be created (UI entries are stripped)");
    println("required flags:");
    println("  -dest:<destPath>   path of a local directory where the new file(s)");
    println("                       are to be created.   If \"\\\" char is used,");
    println("                       it must be escaped, e.g. -d:d:\\\\niagara\\\\forjace");
    println("");
  }

  /**
   * Returns 2 for help or bad arguments, 3 if any name did not resolve to a usable module, and 0
   * otherwise. A bad name does not stop the loop: with names "a" and "b" where only "b" is valid,
   * b.jar is still written and the result is 3.
   */
  public int invoke(CommandLineArguments args) throws Exception
  {
    if (args.hasHelpOption())
    {
      usage();
      return 2;
    }

    String dest = args.getOption("dest");
    if (dest == null)
    {
      usage();
      return 2;
    }

    if (args.parameters.length == 0)
    {
      log.error("no modules specified");
      usage();
      return 2;
    }

    // The same content selection applies to every module named on this run.
    String s = args.getOption("moduleContent", "runtime");
    BModuleContent moduleContent = BModuleContent.make(s);

    int retCode = 0;
    File destDir = new File(dest);
    for (int i=0; i<args.parameters.length; ++i)
    {
      // The dependency is built from the bare module name, and null is passed as the second lookup
      // argument.
      BModuleInstallable inst = (BModuleInstallable)LocalInstallableRegistry.getInstance().findInstallable(BDependency.forModule(args.parameters[i]), null);
      // A module is skipped when the registry finds nothing or its module part's status is
      // anything but ok.
      if (inst == null || inst.getModulePart().getStatus() != BModuleStatus.ok)
      {
        log.error(args.parameters[i] + " is not a valid module JAR");
        retCode = 3;
      }
      else
      {
        // An existing file of the same name in destDir is overwritten. The directory itself is not
        // created here.
        ZipOutputStream os = new ZipOutputStream(new FileOutputStream(new File(destDir, args.parameters[i] + ".jar")));
        try
        {
          inst.getModulePart().writePackageArchive(moduleContent, true, os);
          os.closeEntry();
          os.flush();
        }
        finally
        {
          // Closing in finally releases the file handle even when writing the archive throws. The
          // exception still leaves invoke, so later names on the command line are not processed.
          os.close();
        }
        log.message("created module archive for " + args.parameters[i]);
      }
    }

    return retCode;
  }

/////////////////////////////////////////////////////////////////
// static
/////////////////////////////////////////////////////////////////

  public final static BJaceJarCommand INSTANCE = new BJaceJarCommand();
  public final static Type TYPE = Sys.loadType(BJaceJarCommand.class);

  /**
   * The log is shared by every use of this command and is named after the command.
   */
  private static Log log = Log.getLog("jacejar");
}
