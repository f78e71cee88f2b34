/*
 * Stand-in for the host's "plat" command line. "plat" alone lists the
 * commands that the modules declare in module-include.xml; "plat <command>
 * <flags>" runs one, once the host's licence check passes for the command's
 * vendor and feature. That check is the stand-in LicenseManager, which
 * always refuses.
 */
package com.tridium.platform.command;

import com.tridium.util.CommandLineArguments;

import java.util.Arrays;
import java.util.Comparator;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class Plat
{
  public static void main(String[] args) throws Exception
  {
    System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%6$s%n");
    BAbstractPlatformCommand[] commands = Arrays.stream(Sys.getDeclaredTypes())
      .filter(t -> BAbstractPlatformCommand.class.isAssignableFrom(t.getTypeClass()) && !t.isAbstract())
      .map(Type::getInstance).map(BAbstractPlatformCommand.class::cast)
      .sorted(Comparator.comparing(BAbstractPlatformCommand::getCommandName))
      .toArray(BAbstractPlatformCommand[]::new);

    if (args.length == 0)
    {
      System.out.println("usage: plat <command> <flags>");
      System.out.println("commands:");
      for (BAbstractPlatformCommand c : commands)
        if (c.includeInCommandListing()) System.out.printf("  %-16s %s%n", c.getCommandName(), c.getCommandDescription());
      return;
    }

    for (BAbstractPlatformCommand c : commands)
    {
      if (!c.getCommandName().equals(args[0])) continue;
      try
      {
        LicenseManager.checkFeature(c.getLicenseVendor(), c.getLicenseFeature());
      }
      catch (FeatureNotLicensedException e)
      {
        System.err.println("plat " + args[0] + ": " + e.getMessage());
        System.exit(1);
      }
      System.exit(c.invoke(new CommandLineArguments(Arrays.copyOfRange(args, 1, args.length))));
    }
    System.err.println("plat: unknown command " + args[0]);
    System.exit(2);
  }
}
