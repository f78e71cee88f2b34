/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file holds the host's state:
 * daemon.properties, the apps (stations, Sedona apps, R2 stations) found in
 * their folders with their in-memory status and output, the log levels and the daemon output.
 */
package niagarad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

class HostState
{
  HostState(File hostFolder, ScheduledExecutorService scheduler)
  {
    this.root = hostFolder.toPath().toAbsolutePath().normalize();
    this.propsFile = root.resolve("daemon").resolve("daemon.properties");
    this.scheduler = scheduler;
  }

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /** Read daemon.properties, writing the defaults first when it is missing. */
  Properties loadProperties()
    throws IOException
  {
    Properties p = new Properties();
    if (!Files.exists(propsFile))
    {
      p.load(new StringReader(DEFAULTS.formatted(String.format("%08x", root.toString().hashCode()))));
      Path name = root.getFileName();
      p.setProperty("tcpip.hostName", name == null ? "" : name.toString());
      saveProperties(p);
      return p;
    }
    try (InputStream in = Files.newInputStream(propsFile))
    {
      p.load(in);
    }
    return p;
  }

  /** Write daemon.properties, one entry a line, sorted. */
  void saveProperties(Properties p)
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    p.store(bytes, null);
    List<String> lines = new ArrayList<>();
    for (String line : bytes.toString(StandardCharsets.ISO_8859_1).split("\\R"))
    {
      if (!line.isEmpty() && !line.startsWith("#"))
        lines.add(line);
    }
    Collections.sort(lines);
    lines.add(0, "# niagarad stand-in host properties");
    Files.createDirectories(propsFile.getParent());
    Files.write(propsFile, lines, StandardCharsets.ISO_8859_1);
  }

  /** Sets (null: removes) a property and logs the change. */
  void setProperty(String key, String value, String what)
    throws IOException
  {
    Properties p = loadProperties();
    if (value == null) p.remove(key);
    else p.setProperty(key, value);
    saveProperties(p);
    log(what);
  }

  /** The <name>.* entries (tcpip, dhcpd, linkcfg), one key=value a line, sorted. */
  String settings(String name)
    throws IOException
  {
    Properties p = loadProperties();
    StringBuilder sb = new StringBuilder();
    for (String key : new TreeSet<>(p.stringPropertyNames()))
    {
      if (key.startsWith(name + "."))
        sb.append(key).append('=').append(p.getProperty(key)).append('\n');
    }
    return sb.toString();
  }

  /** Replace all <name>.* entries with the <name>.* entries of the given ones. */
  void setSettings(String name, Properties settings)
    throws IOException
  {
    Properties p = loadProperties();
    p.keySet().removeIf(k -> k.toString().startsWith(name + "."));
    for (String key : settings.stringPropertyNames())
    {
      if (key.startsWith(name + "."))
        p.setProperty(key, settings.getProperty(key));
    }
    saveProperties(p);
    log(name + " settings changed");
  }

  ////////////////////////////////////////////////////////////////
  // Log levels
  ////////////////////////////////////////////////////////////////

  /** The log.* keys of daemon.properties (name after "log."), with levels set in memory. */
  TreeMap<String, Integer> logLevels()
    throws IOException
  {
    Properties p = loadProperties();
    TreeMap<String, Integer> levels = new TreeMap<>();
    for (String key : p.stringPropertyNames())
    {
      if (!key.startsWith("log."))
        continue;
      String name = key.substring(4);
      try
      {
        levels.put(name, Integer.parseInt(p.getProperty(key).trim()));
      }
      catch (NumberFormatException e)
      {
        continue;
      }
      Integer set = levelsSet.get(name);
      if (set != null)
        levels.put(name, set);
    }
    return levels;
  }

  /** logfilter/set: every query entry but "save" is name=level. */
  void setLogLevels(Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    boolean save = "true".equals(query.get("save"));
    TreeMap<String, Integer> levels = logLevels();
    Map<String, Integer> changes = new TreeMap<>();
    for (Map.Entry<String, String> e : query.entrySet())
    {
      if (e.getKey().equals("save"))
        continue;
      if (!levels.containsKey(e.getKey()))
        throw new Niagarad.Failure(400, "unknown log " + e.getKey());
      int level;
      try
      {
        level = Integer.parseInt(e.getValue());
      }
      catch (NumberFormatException x)
      {
        level = -1;
      }
      if (level < 0 || level > 4)
        throw new Niagarad.Failure(400, "bad level " + e.getValue() + " for log " + e.getKey());
      changes.put(e.getKey(), level);
    }
    if (changes.isEmpty())
      throw new Niagarad.Failure(400, "no log level given");

    Properties p = save ? loadProperties() : null;
    for (Map.Entry<String, Integer> e : changes.entrySet())
    {
      if (save)
      {
        p.setProperty("log." + e.getKey(), String.valueOf(e.getValue()));
        levelsSet.remove(e.getKey());
      }
      else
      {
        levelsSet.put(e.getKey(), e.getValue());
      }
      log("log " + e.getKey() + " set to " + e.getValue() + (save ? " and saved" : ""));
    }
    if (save)
      saveProperties(p);
  }

  ////////////////////////////////////////////////////////////////
  // Apps
  ////////////////////////////////////////////////////////////////

  /**
   * The kinds of app: the folder that holds them, the file that makes a
   * folder of it an app (its configuration, where its ports are read; for
   * R2 stations the first of several found), and the ports it has.
   */
  enum AppType
  {
    station("stations", "config.bog", "foxPort", "foxsPort", "httpPort", "httpsPort"),
    sedona("sedona", "app.sax", "soxPort", "httpPort"),
    r2station("niagaraR2/rel/stations", "config.xml|config.sns|config.db", "httpPort");

    AppType(String folder, String config, String... ports)
    {
      this.folder = folder;
      this.config = config;
      this.ports = ports;
    }

    /** The configuration file of the app in the folder, or null when the folder holds none. */
    File config(File dir)
    {
      for (String name : config.split("\\|"))
        if (new File(dir, name).isFile()) return new File(dir, name);
      return null;
    }

    final String folder;
    final String config;
    final String[] ports;
  }

  static class Station
  {
    Station(AppType type, String name)
    {
      this.type = type;
      this.name = name;
    }

    final AppType type;
    final String name;
    final StringBuilder output = new StringBuilder();
    String status = "idle";
    boolean autoStart = true;
    boolean autoRestart = true;
    int logBufferSize = 500;
    int logBufferFileSize = 1024;
    int generation;  // bumped at every transition; a pending delayed step runs only if still current
  }

  /** The stations, re-discovered from stations/, sorted by name. */
  Collection<Station> stations()
  {
    return apps(AppType.station);
  }

  /** The apps of a type, re-discovered from their folder, sorted by name. */
  Collection<Station> apps(AppType type)
  {
    File[] dirs = root.resolve(type.folder).toFile().listFiles();
    Map<String, Station> found = new TreeMap<>();
    if (dirs != null)
    {
      for (File dir : dirs)
      {
        if (type.config(dir) != null)
          found.put(dir.getName(), stations.getOrDefault(type + ":" + dir.getName(), new Station(type, dir.getName())));
      }
    }
    stations.values().removeIf(s -> s.type == type);
    for (Station s : found.values())
      stations.put(type + ":" + s.name, s);
    return found.values();
  }

  Station station(String name)
    throws Niagarad.Failure
  {
    return app(AppType.station, name);
  }

  Station app(AppType type, String name)
    throws Niagarad.Failure
  {
    apps(type);
    Station s = stations.get(type + ":" + name);
    if (s == null)
      throw new Niagarad.Failure(404, type + " " + name + " not found");
    return s;
  }

  /** The r2 station's database format: "db" when it has a config.db, else "xml". */
  String dbFormat(Station s)
  {
    return root.resolve(s.type.folder).resolve(s.name).resolve("config.db").toFile().isFile() ? "db" : "xml";
  }

  /** Saves an app: its configuration file is written again, as a running app saves it. */
  void save(Station s)
    throws IOException
  {
    Path config = s.type.config(root.resolve(s.type.folder).resolve(s.name).toFile()).toPath();
    Files.write(config, Files.readAllBytes(config));
    say(s, "Saved " + s.type + " " + s.name);
  }

  /** The publicServerPort under the first p element named portName in the app's configuration, -1 if none. */
  int bogPort(Station s, String portName)
  {
    Document doc;
    try
    {
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      db.setErrorHandler(new DefaultHandler());
      doc = db.parse(s.type.config(root.resolve(s.type.folder).resolve(s.name).toFile()));
    }
    catch (Exception e)
    {
      return -1;
    }
    NodeList ps = doc.getElementsByTagName("p");
    for (int i = 0; i < ps.getLength(); i++)
    {
      Element p = (Element)ps.item(i);
      if (!portName.equals(p.getAttribute("n")))
        continue;
      NodeList inner = p.getElementsByTagName("p");
      for (int j = 0; j < inner.getLength(); j++)
      {
        Element q = (Element)inner.item(j);
        if (!"publicServerPort".equals(q.getAttribute("n")))
          continue;
        try
        {
          return Integer.parseInt(q.getAttribute("v").trim());
        }
        catch (NumberFormatException e)
        {
          return -1;
        }
      }
    }
    return -1;
  }

  void start(Station s)
    throws Niagarad.Failure
  {
    if (s.status.equals("running") || s.status.equals("starting"))
      throw new Niagarad.Failure(400, s.type + " " + s.name + " is already running");
    if (s.status.equals("stopping"))
      throw new Niagarad.Failure(400, s.type + " " + s.name + " is stopping");
    doStart(s);
  }

  void stop(Station s)
    throws Niagarad.Failure
  {
    if (!s.status.equals("running") && !s.status.equals("starting"))
      throw new Niagarad.Failure(400, s.type + " " + s.name + " is not running");
    doStop(s, null);
  }

  /** Stop then start; a station that is not running is just started. */
  void restart(Station s)
    throws Niagarad.Failure
  {
    if (s.status.equals("running") || s.status.equals("starting"))
      doStop(s, () -> doStart(s));
    else
      start(s);
  }

  void kill(Station s)
  {
    s.generation++;
    s.status = "idle";
    say(s, s.type + " " + s.name + " killed");
  }

  /** Stops every app, then starts those set to auto-start (R2 stations only while Niagara R2 is enabled). */
  void reboot()
    throws IOException
  {
    // Unlike niagarad on a controller, which restarts the whole device, this keeps the daemon and
    // its output running: it only resets each app's in-memory status and starts the auto-start
    // ones again.
    log("reboot requested");
    boolean r2Enabled = Boolean.parseBoolean(loadProperties().getProperty("niagaraR2Enabled"));
    for (AppType type : AppType.values())
      apps(type);
    for (Station s : stations.values())
    {
      if (!s.status.equals("idle"))
      {
        s.generation++;
        s.status = "idle";
        say(s, s.type + " " + s.name + " stopped by reboot");
      }
    }
    for (Station s : stations.values())
    {
      if (s.autoStart && (r2Enabled || s.type != AppType.r2station))
      {
        doStart(s);
        log("started " + s.type + " " + s.name);
      }
    }
  }

  private void doStart(Station s)
  {
    s.status = "starting";
    say(s, "Starting " + s.type + " " + s.name);
    later(s, () ->
    {
      s.status = "running";
      say(s, s.type + " " + s.name + " running");
    });
  }

  private void doStop(Station s, Runnable then)
  {
    s.status = "stopping";
    say(s, "Stopping " + s.type + " " + s.name);
    later(s, () ->
    {
      s.status = "idle";
      say(s, s.type + " " + s.name + " stopped");
      if (then != null)
        then.run();
    });
  }

  /** Run step 200 ms from now unless the station has moved on meanwhile. */
  private void later(Station s, Runnable step)
  {
    int generation = ++s.generation;
    scheduler.schedule(() ->
    {
      synchronized (this)
      {
        if (s.generation == generation)
          step.run();
      }
    }, 200, TimeUnit.MILLISECONDS);
  }

  private static void say(Station s, String line)
  {
    s.output.append(time()).append(' ').append(line).append('\n');
  }

  ////////////////////////////////////////////////////////////////
  // Daemon output
  ////////////////////////////////////////////////////////////////

  void log(String what)
  {
    daemonOutput.append(time()).append(' ').append(what).append('\n');
  }

  private static String time()
  {
    return LocalTime.now().format(TIME);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

  private static final String DEFAULTS = """
    hostId=Linux-x86-%s
    model=Workstation
    product=Niagara 4 stand-in host
    niagaraVersion=4.15.0.0
    os.name=Linux
    os.arch=x86
    os.version=5.10
    vm.name=Java HotSpot(TM) VM
    vm.vendor=stand-in
    vm.version=17
    locale=en_US
    numCpus=2
    allowStationRestart=true
    timezoneDayModeSupport=true
    systemPassphrase=niagara
    tcpip.domain=
    tcpip.usesAdapterLevelSettings=false
    tcpip.defaultGateway=
    tcpip.dnsHosts=
    tcpip.ipv6DefaultGateway=
    tcpip.ipv6DnsHosts=
    tcpip.adapter.en0.description=Ethernet adapter
    tcpip.adapter.en0.isAdapterEnabled=true
    tcpip.adapter.en0.mediaAccessControlAddress=00-00-00-00-00-00
    tcpip.adapter.en0.ipAddress=
    tcpip.adapter.en0.subnetMask=255.255.255.0
    tcpip.adapter.en0.isDhcpEnabled=false
    tcpip.adapter.en0.isIpv6Supported=false
    linkcfg.en0.linkSpeed=auto
    linkcfg.en0.duplex=auto
    log.daemon=3
    log.daemon.station=3
    log.daemon.file=3
    log.daemon.platform=3
    moduleContent=doc
    """;

  final Path root;
  final StringBuilder daemonOutput = new StringBuilder();
  private final Path propsFile;
  private final ScheduledExecutorService scheduler;
  private final Map<String, Station> stations = new TreeMap<>();
  private final Map<String, Integer> levelsSet = new HashMap<>();  // set without save=true
}
