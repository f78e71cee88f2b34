/*
 * Writes a plain-text summary of a host to a PrintWriter: a header underlined with dashes,
 * labelled host properties, one line per installed module and one line per app. Each app line
 * gives its status, its ports when it is a station, and its auto-start and auto-restart flags. The
 * listener overload wraps the writer-only overload in a DaemonSessionTask, so a progress listener
 * sees the print start and finish even when it throws. Every label comes from the platDaemon
 * lexicon, and padRight with fixed widths lines the columns up.
 */
package com.tridium.platDaemon;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.PrintWriter;

import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/**
 * ConfigDetails prints the configuration summary of a host:
 * its platform, the modules installed on it and its apps.
 */
public class ConfigDetails
{

////////////////////////////////////////////////////////////////
// Print
////////////////////////////////////////////////////////////////

  /**
   * Print the details, telling the listener while they are read.
   */
  public static void printDetails(BRemoteDaemonPlatform platform, BAppSurrogate[] apps,
                                  PrintWriter out, DaemonSessionTaskListener listener)
    throws Exception
  {
    // Built before printing so that the same task object reaches both taskStarted and
    // taskFinished.
    DaemonSessionTask task = new DaemonSessionTask(lex.getText("ConfigDetails.title"),
      lex.getText("ConfigDetails.reading", new Object[] { platform.toString() }), 0);
    if (listener != null) listener.taskStarted(task);
    try
    {
      // The BRemoteDaemonPlatform is handed to the BDaemonPlatform overload, which does all of the
      // reading and writing.
      printDetails(platform, apps, out);
    }
    finally
    {
      // Kept in finally so the listener is told the task finished when reading the host fails,
      // while the exception still reaches the caller.
      if (listener != null) listener.taskFinished(task);
    }
  }

  public static void printDetails(BDaemonPlatform platform, BAppSurrogate[] apps, PrintWriter out)
    throws Exception
  {
    BHostProperties props = platform.getHostProperties();

    String title = lex.getText("ConfigDetails.header", new Object[] { platform.toString() });
    out.println(title);
    // The underline matches the header's length, so a 30-character title gets 30 dashes.
    printDashes(out, title.length());
    printLine(out, "ConfigDetails.host", platform.getDaemonSession().getRemoteAddressString());
    printLine(out, "ConfigDetails.hostId", props.getHostId());
    printLine(out, "ConfigDetails.model", props.getModel());
    printLine(out, "ConfigDetails.product", props.getProduct());
    printLine(out, "ConfigDetails.niagaraVersion", props.getNiagaraVersion());
    // OS and VM each fit on one line as name, version and a parenthesised third value, for example
    // architecture for the OS.
    printLine(out, "ConfigDetails.os", props.getOsName() + " " + props.getOsVersion() + " (" + props.getOsArch() + ")");
    printLine(out, "ConfigDetails.vm", props.getVmName() + " " + props.getVmVersion() + " (" + props.getVmVendor() + ")");
    printLine(out, "ConfigDetails.locale", props.getLocale());
    printLine(out, "ConfigDetails.numCpus", String.valueOf(props.getNumCpus()));

    // modules
    BModuleInstallable[] modules = platform.getModuleList().getModules().getChildren(BModuleInstallable.class);
    out.println();
    // The count in the heading is the number of module installables found, so an empty list prints
    // a count of 0 and no module lines.
    out.println(lex.getText("ConfigDetails.modules", new Object[] { Integer.valueOf(modules.length) }));
    for (int i = 0; i < modules.length; ++i)
    {
      out.print("  ");
      BModulePart part = modules[i].getModulePart();
      // Name and vendor are padded to fixed widths so that the version column lines up across
      // modules.
      out.print(TextUtil.padRight(part.getPartName(), NAME_WIDTH));
      out.print(" ");
      out.print(TextUtil.padRight(part.getVendor(), VENDOR_WIDTH));
      out.print(" ");
      out.println(part.getVersion());
    }

    // apps
    out.println();
    out.println(lex.getText("ConfigDetails.apps", new Object[] { Integer.valueOf(apps.length) }));
    for (int i = 0; i < apps.length; ++i)
    {
      out.print("  ");
      // toString(null) gives the app's display text without a context, padded like a module name.
      out.print(TextUtil.padRight(apps[i].toString(null), NAME_WIDTH));
      out.print(" ");
      out.print(TextUtil.padRight(apps[i].getAppStatus().getTag(), VENDOR_WIDTH));
      // Only station surrogates have Fox and HTTP ports to show; other apps go straight on to the
      // auto-start flags.
      if (apps[i] instanceof BStationSurrogate)
      {
        BStationSurrogate s = (BStationSurrogate)apps[i];
        out.print(" ");
        out.print(lex.getText("ConfigDetails.ports", new Object[] { port(s.getFoxPort()), port(s.getHttpPort()) }));
      }
      out.print(" ");
      out.println(lex.getText("ConfigDetails.autoStart", new Object[] {
        String.valueOf(apps[i].getIsAutoStart()), String.valueOf(apps[i].getIsAutoRestart()) }));
    }
    // Flushed so that everything written reaches the writer's target before the method returns,
    // since a PrintWriter may buffer.
    out.flush();
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private static void printLine(PrintWriter out, String key, String value)
  {
    // The colon is added before padding, so label and colon together fill LABEL_WIDTH, and values
    // start at column 24 when the label is shorter.
    out.print(TextUtil.padRight(lex.getText(key) + ":", LABEL_WIDTH));
    out.println(value);
  }

  private static void printDashes(PrintWriter out, int n)
  {
    for (int i = 0; i < n; ++i) out.print('-');
    out.println();
  }

  private static String port(int port)
  {
    // Any port of zero or less prints as n/a; for example 0 gives n/a and 8080 gives 8080.
    return port > 0 ? String.valueOf(port) : "n/a";
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("platDaemon");
  /**
   * Column widths: 24 for labels and names, 10 for vendors and app statuses.
   */
  private static final int LABEL_WIDTH = 24;
  private static final int NAME_WIDTH = 24;
  private static final int VENDOR_WIDTH = 10;
}
