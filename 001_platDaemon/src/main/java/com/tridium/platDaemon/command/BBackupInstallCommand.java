/*
 * Installs a backup distribution file onto a remote host through a platform daemon session. invoke
 * first checks the arguments and that the file is a backup dist, then solves an install scenario
 * for it against the remote platform. If dependencies are unmet and -allowupgrades is given, it
 * rebuilds the scenario around a config dist that fits the host: it merges the backup's
 * platform.bog pods into that config dist's platform.bog and gathers module dependencies from both
 * bogs and from every restored station config.bog. Chosen zip entries are queued on one
 * FileTransferMessage as ZipTransferElements that read from the still-open ZipFile. Apps are then
 * stopped, the scenario committed into the shared cache, the files transferred, and TCP/IP, OS
 * update and reboot or restart applied from the scenario's results.
 */
package com.tridium.platDaemon.command;

import com.tridium.install.BDependency;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.DaemonPlatformUtil;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.DistributionManifest;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BModuleContent;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BCachedDaemonFileSpace;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.timezone.TimeZoneUtil;
import com.tridium.util.CommandLineArguments;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * Command used to install a backup distribution.
 *
 */
public class BBackupInstallCommand extends BDaemonSessionCommand
{

  /**
   * Protected, so callers outside the package and subclasses use the shared INSTANCE.
   */
  protected BBackupInstallCommand()
  {

  }

  ///////////////////////////////////////////////////////////////
  // BCommand
  ///////////////////////////////////////////////////////////////

  public String getCommandName()
  {
    return "backupinstall";
  }

  public String getCommandDescription()
  {
    return "install backup distribution file to a remote host";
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

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat backupinstall <flags> <distfilepath>");
    println("parameters:");
    println("  distfilepath        FilePath for the distribution file to install");
    println("required flags:");
    println("  -h:<hostord>        ORD for the remote host");
    println("optional flags:");
    println("  -usr:<userName>     user name for the host's platform daemon");
    println("  -pwd:<password>     password for the host's platform daemon");
    println("  -notcp              if present, the install will not change the");
    println("                        remote host's TCP/IP settings");
    println("  -allowupgrades      if present, the install will attempt to");
    println("                        use different software than what's specified");
    println("                        in the backup dist if the backup dist's");
    println("                        dependencies can't be met exactly");
    println("  -noinput            if given, command will fail when username");
    println("                        and password are missing or incorrect,");
    println("                        instead of prompting and reading them");
    println("                        from stdin");
    println("  -p:<port>           port for the remote host's platform daemon");
    println("                        if omitted, default port 3011 is used");
    println("  -locale:<x>         set the default locale (en_US)");
    println("  -@<option>          pass option to Java VM");
    println("  -buildreg           force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for a usage error or when no session is obtained, and 1 when the file is missing, is
   * not a backup dist, or has dependencies that cannot be met. Returns 0 once the install
   * finishes; exceptions from the session, zip or transfer calls propagate to the caller.
   */
  public int invoke(CommandLineArguments args) throws Exception
  {
    //
    // Process and validate command line
    //

    boolean notcp = args.hasOption("notcp");
    boolean allowupgrades = args.hasOption("allowupgrades");

    // Exactly one positional parameter, the dist file path, is accepted; zero or two parameters
    // print usage.
    if (args.hasHelpOption() || (args.parameters.length != 1))
    {
      usage();
      return 2;
    }

    // parameters
    String distpath = args.parameters[0];

    // session
    BDaemonSession fileSession = getSession(args);
    // A null session is reported as a usage error, not as a failure code.
    if (fileSession == null) { usage(); return 2; }

    // Make sure dist file exists
    BIFile distFile = BFileSystem.INSTANCE.findFile(new FilePath(distpath));
    if (distFile == null)
    {
      log.error(distpath + " not found");
      return 1;
    }
    BDistribution myDistInstallable = new BDistribution(distFile);
    // The name must be exactly backupdist, so other dists are rejected before any remote work
    // starts.
    if (!(myDistInstallable.getInstallableName().equals("backupdist")))
    {
      log.error(distpath + " is not a backup distribution file");
      return 1;
    }

    // Never changed below; every failure path returns its own code early.
    int exit = 0;

    //
    // Solve the install scenario for the backup dist
    //

    BRemoteDaemonPlatform myRDPlat = BRemoteDaemonPlatform.make(fileSession, this);
    // The session is checked and the remote module list initialised before any scenario is solved
    // against the remote platform.
    myRDPlat.checkSession();
    myRDPlat.getModuleList().init();

    // First attempt: the backup dist as the only installable, with no extra dependencies. Its
    // unmet dependencies decide whether the upgrade branch below runs.
    InstallScenario scenario = InstallScenario.solve(myRDPlat,
                                      null,
                                      new String[0],
                                      new BDependency[0],
                                      new BInstallable[] {myDistInstallable},
                                      LocalInstallableRegistry.getInstance());

    // Queued files and the later scenario.commit both go through this one cached file space, so
    // the transfer carries the committed cache contents and the queued restore files together.
    BCachedDaemonFileSpace cacheSpace = new BCachedDaemonFileSpace(fileSession, true, true, false, null, this);
    FileTransferMessage message = new FileTransferMessage(cacheSpace);

    ZipFile zf = null;
    // With met dependencies this block is skipped, zf stays null and no backup entries are queued
    // on the message.
    if (scenario.getUnmetDependencies().length > 0)
    {
      if (!allowupgrades)
      {
        for (int i = 0; i < scenario.getUnmetDependencies().length; i++)
          log.error("Unmet dependency: " + scenario.getUnmetDependencies()[i]);
        log.message("Use the -allowupgrades option to install this backup with upgraded software");
        return 1;
      }
      // The zip is kept open past this block because each queued ZipTransferElement reads its
      // entry during DaemonFileUtil.transfer. It is closed after the transfer or on the
      // early-failure returns.
      zf = new ZipFile(((BLocalFileStore)distFile.getStore()).getLocalFile());
      ZipEntry ze = zf.getEntry("META-INF/dist.xml");
      // The manifest entry is looked up under an upper-case directory name first, then a
      // lower-case one.
      if (ze == null) ze = zf.getEntry("meta-inf/dist.xml");
      DistributionManifest manifest = DistributionManifest.make(zf.getInputStream(ze));
      Array myAddDepArray = new Array(BDependency.class);
      BDistribution myRDPlatConfigDist = null;
      // Registry installables matching the remote platform's config dist file name are tried in
      // cursor order. The first whose own scenario has no unmet dependencies is kept; the reset to
      // null after each miss means null afterwards signals that none fit.
      Cursor myCursor = LocalInstallableRegistry.getInstance().getInstallables(true, null,
          myRDPlat.getConfigDistFileName());
      while (myCursor.next())
      {
        myRDPlatConfigDist = (BDistribution)myCursor.get();
        InstallScenario myIS = InstallScenario.solve(myRDPlat, null, null, null,
                                                new BInstallable[] { myRDPlatConfigDist },
                                                LocalInstallableRegistry.getInstance());
        if (myIS.getUnmetDependencies().length == 0) break;
        myRDPlatConfigDist = null;
      }
      if (myRDPlatConfigDist == null)
      {
        log.error("Can't find a nre-config-*.dist version suitable for the remote host's platform");
        try { zf.close(); } catch (Exception ignore) {}
        return 1;
      }
      // Index the backup's platform.bog entries by type
      XElem platformXml = manifest.getPlatformXml();
      // Keyed by the type name after the colon, so t="mod:Name" gives key "Name". A type with no
      // colon keeps its whole string, because indexOf returns -1 and substring(0) is used. A later
      // pod with the same key replaces an earlier one.
      HashMap<String, XElem> podXml = new HashMap<String, XElem>();
      XElem[] pods = platformXml.elems("p");
      for (int i = 0; i < pods.length; i++)
      {
        String type = pods[i].get("t");
        podXml.put(type.substring(type.indexOf(':') + 1), pods[i]);
      }
      // Only the config dist's manifest is needed, so its zip is closed right after the manifest
      // is read.
      ZipFile configZf = new ZipFile(myRDPlatConfigDist.getLocalInstallableFile());
      ze = configZf.getEntry("META-INF/dist.xml");
      if (ze == null) ze = configZf.getEntry("meta-inf/dist.xml");
      DistributionManifest distManifest = DistributionManifest.make(configZf.getInputStream(ze));
      configZf.close();
      // Collect the modules referenced by the config dist's platform.bog
      platformXml = distManifest.getPlatformXml();
      HashSet<String> modules = new HashSet<String>();
      // The m attribute is either a bare module name or key=name. The part after '=' is kept, so
      // m="platform=platform" adds "platform".
      String baseModule = platformXml.get("m", null);
      if (baseModule != null)
      {
        int eq = baseModule.indexOf('=');
        if (eq < 0)
          modules.add(baseModule);
        else
          modules.add(baseModule.substring(eq + 1));
      }
      // The new platform.bog has one platform container pod. Each p child of the config dist's
      // platform.bog is placed under it, but is replaced by the backup's pod with the same type
      // key when one exists. The config dist therefore fixes which pods appear, and the backup's
      // copy wins for any type both contain.
      XElem newXml = new XElem("bajaObjectGraph");
      newXml.addAttr("version", "1.0");
      XElem platformPod = new XElem("p");
      platformPod.addAttr("n", "platform");
      platformPod.addAttr("m", "platform=platform");
      platformPod.addAttr("t", "platform:PlatformServiceContainer");
      newXml.addContent(platformPod);
      XElem[] platPods = platformXml.elems();
      for (int i = 0; i < platPods.length; i++)
      {
        // Only p elements are merged; other children of the config dist's root are dropped.
        if (!platPods[i].name().equals("p")) continue;
        String moduleName = platPods[i].get("m", null);
        if (moduleName != null)
        {
          int eq = moduleName.indexOf('=');
          if (eq < 0)
            modules.add(moduleName);
          else
            modules.add(moduleName.substring(eq + 1));
        }
        String type = platPods[i].get("t");
        XElem overridePod = podXml.get(type.substring(type.indexOf(':') + 1));
        // Copies are added so the new tree does not take elements out of the manifests' trees.
        if (overridePod != null)
          platformPod.addContent(overridePod.copy());
        else
          platformPod.addContent(platPods[i].copy());
      }
      // The merged graph is serialized in memory with an XML prolog; these bytes become the
      // platform.bog that is sent.
      ByteArrayOutputStream platformBog = new ByteArrayOutputStream();
      XWriter writer = new XWriter(platformBog);
      writer.prolog();
      newXml.write(writer);
      writer.close();

      //
      // Collect module dependencies
      //
      BModuleContent updateModContent = manifest.getUpdateModuleContent();
      // Null or runtime content leaves the module set as is; any other module content adds these
      // ten fixed module names.
      if ((updateModContent != null) && (updateModContent != BModuleContent.runtime))
      {
        // The backup's module content is not runtime only, so include these modules
        modules.add("web");
        modules.add("icons");
        modules.add("converters");
        modules.add("html");
        modules.add("fonts");
        modules.add("chart");
        modules.add("wiresheet");
        modules.add("workbench");
        modules.add("pdf");
        modules.add("kitPx");
      }

      //
      // Build list of files excluded from restore
      //

      Array skipFileNames = new Array(String.class);
      // These paths are resolved inside the backup's own layout, and zip entries equal to them are
      // never restored. The backup's platform.bog is replaced by the merged copy queued just
      // below.
      skipFileNames.add(manifest.getEntryPath(new FilePath("!lib/platform.bog")));
      skipFileNames.add(manifest.getEntryPath(new FilePath("!lib/system.properties")));
      skipFileNames.add(manifest.getEntryPath(new FilePath("!lib/nre.properties")));
      skipFileNames.add(manifest.getEntryPath(new FilePath("!daemon/daemon.properties")));

      // Add the modified platform.bog to the transfer set
      message.addElement(new ByteArrayFileTransferElement(new FilePath("!lib/platform.bog"),
                                                    platformBog.toByteArray(), cacheSpace));

      //
      // Build a list of the files that need to be transfered over
      //
      String stationsPath = manifest.getEntryPath(new FilePath("!stations"));
      //
      for (Enumeration<? extends ZipEntry> zes = zf.entries(); zes.hasMoreElements();)
      {
        ZipEntry entry = zes.nextElement();
        // Entries under meta-inf in any letter case are skipped; the check uses the raw entry
        // name.
        boolean skip = entry.getName().toLowerCase().startsWith("meta-inf");
        //
        // Don't restore the meta-inf directory
        //
        // Get portable named path
        //
        FilePath name = getEntryDestPath(manifest.useAbsoluteElementPaths(), entry.getName());
        // Only restore the .license that's for this machine
        if (name.getName().endsWith(".license"))
        {
          // A .license is restored only when its vendor license host id equals the remote host's
          // id. A file that cannot be parsed into LicenseInfo is skipped as well.
          InputStream licIn = zf.getInputStream(entry);
          try
          {
            XElem licXml = XParser.make(licIn).parse();
            LicenseInfo licInfo = new LicenseInfo(licXml);
            if (!fileSession.getHostProperties().getHostId().equals(licInfo.
              vendorLicense.getHostId()))
            {
              skip = true;
            }
          }
          catch (Exception e)
          {
            skip = true;
          }
          licIn.close();
        }
        //
        // Don't restore any of the files in the skip list
        //
        for (int i = 0; !skip && i < skipFileNames.size(); i++)
        {
          // An exact string match on the zip entry name; the destination path is not compared.
          if (entry.getName().equals(skipFileNames.get(i)))
          {
            skip = true;
            break;
          }
        }
        //
        // If we're not skipping this entry...
        //
        if (!skip)
        {
          // Add it to the transfer list
          if (distManifest.useAbsoluteElementPaths() || name.isSysHomeAbsolute())
          {
            // Queued only when the config dist uses absolute element paths or the mapped
            // destination is absolute from sys home. The element streams from zf lazily, during
            // the transfer.
            message.addElement(new ZipTransferElement(name, cacheSpace, zf, entry));
          }
          // If it's a station's config.bog, get the module dependencies from it
          if (entry.getName().startsWith(stationsPath) &&
              entry.getName().endsWith("/config.bog"))
          {
            // Any restored entry under the stations path ending in /config.bog is parsed whole,
            // even one not queued above. Every module referenced anywhere in it joins the set.
            InputStream in = zf.getInputStream(entry);
            try
            {
              XElem confElem = XParser.make(in).parse();
              accumBogModuleDeps(modules, confElem);
            }
            finally
            {
              try { in.close(); } catch (Exception ignore) {}
            }
          }
        }
      }

      // Add a dependency for each collected module
      for (Iterator<String> it = modules.iterator(); it.hasNext(); )
      {
        // The HashSet has already removed duplicate names, so each module yields one dependency.
        myAddDepArray.add(BDependency.forModule(it.next()));
      }

      // Make sure the time zone is supported by the target host
      BTimeZone backupTimeZone = myDistInstallable.getNewOsTimeZone();
      // If the host cannot support the backup's time zone with its day-mode support,
      // BTimeZone.NULL is passed to the scenario in its place.
      if (!TimeZoneUtil.isSupported(backupTimeZone, fileSession.getHostProperties().getTimezoneDayModeSupport()))
        backupTimeZone = BTimeZone.NULL;

      // Create the new install scenario with the new data we derived.
      scenario = new InstallScenario(myRDPlat, null, new String[0],
            (BDependency[])myAddDepArray.trim(), new BInstallable[] { myRDPlatConfigDist },
            backupTimeZone, myDistInstallable.getTcpIpChanges(),
            myDistInstallable.getUpdateModuleContent()?myDistInstallable.getNewModuleContent():null,
            LocalInstallableRegistry.getInstance());
      // The rebuilt scenario is solved and then run through upgradeOutOfDate against the local
      // registry. Any dependency still unmet after that ends the command with code 1.
      scenario = InstallScenario.upgradeOutOfDate(scenario.solve(), LocalInstallableRegistry.getInstance());

      if (scenario.getUnmetDependencies().length > 0)
      {
        for (int i = 0; i < scenario.getUnmetDependencies().length; i++)
          log.error("Unmet dependency: " + scenario.getUnmetDependencies()[i]);
        try { zf.close(); } catch (Exception ignore) {}
        return 1;
      }
    }

    //
    // Stop running apps
    //

    BAppSurrogate[] stoppedApps = BAppSurrogate.stopAllApps(fileSession, null, null, this);
    // The first station that is not idle stops the scan. If the scenario then installs any NRE
    // part, the extra shutdown tasks run once before the commit and transfer.
    BStationSurrogate[] stations = BStationSurrogate.makeAll(fileSession);
    for (int i = 0; i < stations.length; i++)
    {
      if (stations[i].getStationStatus() != BStationStatus.idle)
      {
        BInstallable[] toInstall = scenario.getToInstall();
        for (int j = 0; j < toInstall.length; j++)
        {
          BPart part = toInstall[j].getPart();
          if ((part != null) && (part instanceof BNrePart))
          {
            DaemonPlatformUtil.doExtraStationShutdownTasks(myRDPlat, this, null);
            break;
          }
        }
        break;
      }
    }

    //
    // Prepare the cache
    //

    scenario.commit(this, cacheSpace.getCache(), null, false);

    //
    // Perform the restore
    //

    DaemonFileUtil.transfer(fileSession, message, null, this);

    // close the zip file
    if (zf != null)
      zf.close();

    //
    // Change TCP/IP if needed
    //

    if ((scenario.getTcpIpChanges() != null) &&
        (!notcp) &&
        (!scenario.getTcpIpChanges().getIsReadonly()))
    {
      // TCP/IP is written only when the scenario carries changes, -notcp is absent and the changes
      // are not marked read-only.
      log.message("Applying changes to TCP/IP settings");
      TcpUtil.saveToSession(scenario.getTcpIpChanges(), fileSession, false);
    }

    //
    // Update operating system
    //

    if ((scenario.getProcessingFlags() & 0x20000L) > 0L)
    {
      // Sent only when bit 0x20000 is set in the scenario's processing flags.
      log.message("Updating OS Image");
      fileSession.sendMessage(OSUpdateMessage.getInstance(), 60000);
    }

    //
    // Reboot/Restart as needed
    //

    boolean reboot = (scenario.getProcessingFlags() & 0x10000L) > 0L;
    // Apps stopped earlier force either an app restart, when the host allows station restart, or a
    // reboot.
    boolean restart = false;
    if (stoppedApps.length > 0)
    {
      if (fileSession.getHostProperties().getAllowStationRestart())
        restart = true;
      else
        reboot = true;
    }

    // Only one action runs, in this order: reboot, then a daemon binaries refresh for flag bit
    // 0x40000, then a restart of the stopped apps. For example, with bit 0x40000 set and two
    // stopped apps on a host allowing restart, reboot stays false, the refresh is sent, and this
    // loop never starts the apps.
    if (reboot)
    {
      log.message("Rebooting the remote host");
      fileSession.sendRebootRequest();
    }
    else if ((scenario.getProcessingFlags() & 0x40000L) > 0L)
    {
      log.message("Restarting the platform daemon");
      fileSession.sendMessage(RefreshDaemonBinariesMessage.getInstance());
    }
    else if (restart)
    {
      for (int i = 0; i < stoppedApps.length; i++)
      {
        log.message("Starting  " + stoppedApps[i].toString(null));
        // Each app start is requested asynchronously, so completion is logged before the apps are
        // running.
        stoppedApps[i].startAppAsync();
      }
    }

    //
    // Exit
    //

    log.message("Installation complete");
    return exit;
  }

  /**
   * Check a bog for modules we need to make sure we restore
   */
  private void accumBogModuleDeps(Set<String> modules, XElem xml) throws Exception
  {
    // Recurses depth-first through every element, but only p elements contribute a module. For the
    // sample below, "niagaraDriver=test" adds "test", the text after '='; an m with no '=' is
    // added whole.
    if (xml.name().equals("p"))
    {
      // n="testDemo" m="niagaraDriver=test" t="niagaraDriver:TestNetwork"/>
      String moduleName = xml.get("m", null);
      if (moduleName != null)
      {
        int eq = moduleName.indexOf('=');
        if (eq < 0)
          modules.add(moduleName);
        else
          modules.add(moduleName.substring(eq + 1));
      }
    }
    XElem[] children = xml.elems();
    for (int i = 0; i < children.length; i++)
    {
      accumBogModuleDeps(modules, children[i]);
    }
  }

  ///////////////////////////////////////////////////////////////
  // Utils
  ///////////////////////////////////////////////////////////////

  private FilePath getEntryDestPath(boolean isAbsoluteElementPaths, String entryName)
  {
    //
    // For absolute element paths, parse the entry name as an
    // absolute path.
    //
    if (isAbsoluteElementPaths)
    {
      // In absolute mode a leading slash is added when missing. A leading "niagara" segment is
      // then dropped and the remaining segments are rebuilt one by one under the sys home root
      // "!".
      FilePath distFilePath;
      if (entryName.charAt(0) == '/')
        distFilePath = new FilePath(entryName);
      else
        distFilePath = new FilePath("/" + entryName);
      //
      // If the first element of the FilePath is "niagara", it is
      // skipped and the rest is made relative to sys home.
      //
      if (distFilePath.nameAt(0).equals("niagara"))
      {
        FilePath oldPath = distFilePath;
        distFilePath = new FilePath("!");
        for (int i = 1; i < oldPath.depth(); i++)
          distFilePath = distFilePath.merge(oldPath.nameAt(i));
      }
      return distFilePath;
    }
    //
    // Otherwise, the entry name is a SysHome relative path
    //
    else if (entryName.charAt(0) == '/')
      return new FilePath("!" + entryName.substring(1));
    else
      return new FilePath("!" + entryName);
  }

  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final BBackupInstallCommand INSTANCE = new BBackupInstallCommand();
  public static final Type TYPE = Sys.loadType(BBackupInstallCommand.class);
  /**
   * A single logger is shared by all runs of this command for errors and progress messages.
   */
  private static Log log = Log.getLog("backupinstall");

  ///////////////////////////////////////////////////////////////
  // Private Classes
  ///////////////////////////////////////////////////////////////

  private static class ZipTransferElement extends FileTransferMessageElement
  {
    /**
     * Streams one backup zip entry into the transfer. Each getStream call opens a new stream on
     * the shared ZipFile, so that file has to stay open until the transfer finishes.
     */
    public ZipTransferElement(FilePath path, BDaemonFileSpace cacheSpace,
                              ZipFile zipFile, ZipEntry entry)
    {
      super(path, cacheSpace);
      this.zipFile = zipFile;
      this.entry = entry;
    }
    public InputStream getStream() throws IOException
    {
      return zipFile.getInputStream(entry);
    }
    public long getSize()
    {
      // ZipEntry.getSize returns -1 when the entry's size is not recorded in the zip.
      return entry.getSize();
    }
    private ZipFile zipFile;
    private ZipEntry entry;
  }
}
