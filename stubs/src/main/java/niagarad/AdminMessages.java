/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file answers the platform
 * administration messages: auth (the daemon's credentials), time, updatedaemon
 * (port, SSL, reloads), stopdaemon, the advanced options (qnxsshd, debug),
 * systempwax (the system passphrase), dhcpd and linkcfg settings, the hosts
 * file, and the access token poll of device registration, which the licensing
 * portal always refuses. Settings are kept in daemon.properties.
 */
package niagarad;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

class AdminMessages
{
  AdminMessages(Niagarad daemon, HostState state)
  {
    this.daemon = daemon;
    this.state = state;
  }

  /** The attributes platforminfo reports for administration. */
  void platformInfo(StringBuilder sb, Properties p)
  {
    Niagarad.attr(sb, "accessLevel", p.getProperty("accessLevel", "full"));
    for (String key : SSL_KEYS)
      if (p.getProperty("ssl." + key) != null) Niagarad.attr(sb, key, p.getProperty("ssl." + key));
  }

  ////////////////////////////////////////////////////////////////
  // auth
  ////////////////////////////////////////////////////////////////

  /** The daemon's user; with reqUsername and reqPassword, sets its credentials. */
  String auth(Map<String, String> query)
    throws Niagarad.Failure
  {
    String user = query.get("reqUsername");
    if (user != null)
    {
      String password = Niagarad.required(query, "reqPassword");
      if (user.isBlank() || password.isEmpty() || user.contains(":"))
        throw new Niagarad.Failure(400, "user name and password are required, and a user name has no colon");
      daemon.setCredentials(user, password);
      state.log("daemon credentials changed: user " + user);
      return "<ok/>";
    }
    String name = daemon.getUser();
    return "<authinfo><auth type=\"basic\" stationIsAdmin=\"true\" nativeAuthSupported=\"false\"><user name=\"" +
      Niagarad.esc(name) + "\" default=\"" + daemon.hasDefaultCredentials() + "\"/></auth></authinfo>";
  }

  ////////////////////////////////////////////////////////////////
  // time
  ////////////////////////////////////////////////////////////////

  /** The zones; or sets the host's clock (kept as an offset to this machine's) and zone; or tells them. */
  String time(Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    if ("true".equals(query.get("sendTimeZones")))
    {
      StringBuilder sb = new StringBuilder("<timezones>");
      for (String id : ZONES) sb.append("<timezone id=\"").append(id).append("\"/>");
      return sb.append("</timezones>").toString();
    }
    Properties p = state.loadProperties();
    if (query.containsKey("millis"))
    {
      String zone = Niagarad.required(query, "timeZone");
      if (!java.util.Arrays.asList(ZONES).contains(zone))
        throw new Niagarad.Failure(400, "unknown time zone " + zone);
      long millis;
      try
      {
        millis = Long.parseLong(query.get("millis"));
      }
      catch (NumberFormatException e)
      {
        throw new Niagarad.Failure(400, "bad time " + query.get("millis"));
      }
      p.setProperty("time.offset", String.valueOf(millis - System.currentTimeMillis()));
      p.setProperty("time.zone", zone);
      state.saveProperties(p);
      state.log("time set to " + millis + " in " + zone);
      return "<ok/>";
    }
    long now = System.currentTimeMillis() + Long.parseLong(p.getProperty("time.offset", "0"));
    return "<time millis=\"" + now + "\" timeZone=\"" + p.getProperty("time.zone", "UTC") + "\"/>";
  }

  ////////////////////////////////////////////////////////////////
  // updatedaemon, stopdaemon, debug, qnxsshd
  ////////////////////////////////////////////////////////////////

  /** Sets the daemon's port and SSL settings, or reloads its licences or services. */
  String updateDaemon(Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    Properties p = state.loadProperties();
    if (query.containsKey("port"))
    {
      int port = port(query.get("port"));
      p.setProperty("daemonPort", String.valueOf(port));
      state.log("daemon port set to " + port + " (from the next start)");
    }
    if (query.containsKey("sslPort"))
    {
      port(query.get("sslPort"));
      for (String key : SSL_KEYS)
        p.setProperty("ssl." + key, Niagarad.required(query, key));
      state.log("SSL settings changed: enabled " + query.get("sslEnabled") + ", port " + query.get("sslPort"));
    }
    if ("true".equals(query.get("reloadLicenses")))
    {
      String[] files = state.root.resolve("security/licenses").toFile().list();
      long n = files == null ? 0 : java.util.Arrays.stream(files).filter(f -> f.endsWith(".license")).count();
      state.log("licenses reloaded: " + n + " license file(s)");
    }
    if ("true".equals(query.get("reloadServices")))
      state.log("services reloaded");
    state.saveProperties(p);
    return "<ok/>";
  }

  private static int port(String text)
    throws Niagarad.Failure
  {
    try
    {
      int port = Integer.parseInt(text);
      if (port >= 1 && port <= 65535) return port;
    }
    catch (NumberFormatException e)
    {
      // refused below
    }
    throw new Niagarad.Failure(400, "bad port " + text);
  }

  /** Stops Niagara: the daemon answers, then stops serving. */
  String stopDaemon()
  {
    state.log("stopping Niagara");
    Thread t = new Thread(() ->
    {
      try
      {
        Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      daemon.stop();
    }, "niagarad-stop");
    t.setDaemon(true);
    t.start();
    return "<ok/>";
  }

  /** The daemon's debug output switch. */
  String debug(Map<String, String> query)
    throws IOException
  {
    Properties p = state.loadProperties();
    String set = query.get("daemonDebug");
    if (set != null)
    {
      p.setProperty("debug", String.valueOf(Boolean.parseBoolean(set)));
      state.saveProperties(p);
      state.log("daemon debug " + (Boolean.parseBoolean(set) ? "on" : "off"));
    }
    return "<debug daemonDebug=\"" + Boolean.parseBoolean(p.getProperty("debug", "false")) + "\"/>";
  }

  /** The SSH service: its port, -1 when off; with enabled and port, sets it. */
  String sshd(Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    Properties p = state.loadProperties();
    if (query.containsKey("enabled"))
    {
      int port = port(Niagarad.required(query, "port"));
      boolean on = Boolean.parseBoolean(query.get("enabled"));
      p.setProperty("sshd.port", String.valueOf(on ? port : -1));
      state.saveProperties(p);
      state.log("SSH " + (on ? "on at port " + port : "off"));
    }
    return "<sshd port=\"" + p.getProperty("sshd.port", "-1") + "\"/>";
  }

  ////////////////////////////////////////////////////////////////
  // systempwax
  ////////////////////////////////////////////////////////////////

  /**
   * Alone: whether the passphrase is the default. With old: checks it.
   * With new: checks that it is at least 10 characters and not the
   * default; unless checkOnly, sets it (which needs the right old one).
   */
  String systemPassword(Map<String, String> query)
    throws IOException
  {
    Properties p = state.loadProperties();
    String current = p.getProperty("systemPassphrase", "");
    String old = query.get("old");
    String nu = query.get("new");
    if (old == null && nu == null)
      return "<systempw default=\"" + current.equals(DEFAULT_PASSPHRASE) + "\"/>";
    if (old != null && !old.equals(current))
      return failed("The current system passphrase is not correct.");
    if (nu != null && (nu.length() < 10 || nu.equals(DEFAULT_PASSPHRASE)))
      return failed("The host refuses a system passphrase shorter than 10 characters or the default one.");
    if (nu != null && !"true".equals(query.get("checkOnly")))
    {
      if (old == null) return failed("The current system passphrase is required.");
      p.setProperty("systemPassphrase", nu);
      state.saveProperties(p);
      state.log("system passphrase changed");
    }
    return "<systempw status=\"ok\"/>";
  }

  private static String failed(String message)
  {
    return "<systempw status=\"failed\" message=\"" + Niagarad.esc(message) + "\"/>";
  }

  ////////////////////////////////////////////////////////////////
  // dhcpd, linkcfg, hosts file
  ////////////////////////////////////////////////////////////////

  /**
   * Replaces the <name>.* entries with those posted (HostState.setSettings), and writes the file
   * the service runs on, etc/<name>.conf: for dhcpd a line
   * "range <adapter> <low> <high>" per adapter whose server is on, for
   * linkcfg "link <adapter> <speed> <duplex>" per adapter.
   */
  void setSettings(String name, InputStream body)
    throws IOException
  {
    Properties posted = new Properties();
    posted.load(new StringReader(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
    state.setSettings(name, posted);
    StringBuilder conf = new StringBuilder("# written by the platform daemon\n");
    for (String key : new TreeSet<>(posted.stringPropertyNames()))
    {
      if (!key.startsWith(name + ".")) continue;
      String[] k = key.split("\\.");
      if (k.length != 3) continue;
      String prefix = name + "." + k[1] + ".";
      if (name.equals("dhcpd") && k[2].equals("isDhcpdEnabled") && Boolean.parseBoolean(posted.getProperty(key)))
        conf.append("range ").append(k[1]).append(' ').append(posted.getProperty(prefix + "rangeLow"))
          .append(' ').append(posted.getProperty(prefix + "rangeHigh")).append('\n');
      if (name.equals("linkcfg") && k[2].equals("linkSpeed"))
        conf.append("link ").append(k[1]).append(' ').append(posted.getProperty(key))
          .append(' ').append(posted.getProperty(prefix + "duplex")).append('\n');
    }
    Path file = state.root.resolve("etc").resolve(name + ".conf");
    Files.createDirectories(file.getParent());
    Files.writeString(file, conf);
  }

  String hostsFile()
    throws IOException
  {
    Path hosts = state.root.resolve("etc/hosts");
    return Files.exists(hosts) ? Files.readString(hosts) : "127.0.0.1 localhost\n";
  }

  void setHostsFile(InputStream body)
    throws IOException
  {
    Path hosts = state.root.resolve("etc/hosts");
    Files.createDirectories(hosts.getParent());
    Files.write(hosts, body.readAllBytes());
    state.log("hosts file changed");
  }

  ////////////////////////////////////////////////////////////////
  // accesstoken
  ////////////////////////////////////////////////////////////////

  /**
   * The poll of the licensing portal for an access token: start gives the
   * code and address the user approves the device at; the portal is a
   * licence server whose stand-in refuses every device, so the poll's
   * status is a failure.
   */
  String accessToken(Map<String, String> query)
    throws Niagarad.Failure
  {
    switch (Niagarad.required(query, "action"))
    {
      case "start":
        polling = true;
        state.log("access token poll started");
        String code = Long.toString(Math.abs(new java.util.Random().nextLong()) % 2176782336L, 36).toUpperCase();
        return "{\"userCode\":\"" + code + "\",\"verificationUrl\":\"http://localhost:" + daemon.getPort() + "/device\"}";
      case "status":
        if (!polling) return "{\"isComplete\":\"true\",\"isFailure\":\"true\",\"failureMessage\":\"No access token poll is running.\"}";
        return "{\"isComplete\":\"true\",\"isFailure\":\"true\",\"failureMessage\":\"" + PORTAL_REFUSAL + "\"}";
      case "stop":
        polling = false;
        state.log("access token poll stopped");
        return "<ok/>";
      default:
        throw new Niagarad.Failure(400, "unknown access token action " + query.get("action"));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  static final String SERVLETS = "auth,time,updatedaemon,stopdaemon,debug,qnxsshd,systempwax,dhcpd,linkcfg,hostsfile,accesstoken";

  /** The SSL settings, kept as ssl.<key>. */
  private static final String[] SSL_KEYS = { "sslEnabled", "sslOnly", "sslPort", "sslAlgType", "keyAlias" };
  private static final String DEFAULT_PASSPHRASE = "niagara";
  private static final String PORTAL_REFUSAL =
    "The licensing portal refused the device: registration is not available to this host.";
  private static final String[] ZONES = {
    "UTC", "Europe/London", "Europe/Paris", "Europe/Berlin", "America/New_York", "America/Chicago",
    "America/Denver", "America/Los_Angeles", "Asia/Kolkata", "Asia/Tokyo", "Australia/Sydney" };

  private final Niagarad daemon;
  private final HostState state;
  private boolean polling;
}
