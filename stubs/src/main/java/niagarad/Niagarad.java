/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file holds the entry points
 * (main, start, stop), the HTTP transport with basic authentication and the
 * routing of daemon messages to their handlers.
 */
package niagarad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Niagarad
{
  ////////////////////////////////////////////////////////////////
  // Start / Stop
  ////////////////////////////////////////////////////////////////

  public static void main(String[] args)
    throws IOException
  {
    if (args.length < 1)
    {
      System.err.println("usage: java niagarad.Niagarad <hostFolder> [port] [user] [password]");
      System.exit(2);
    }
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 3011;
    String user = args.length > 2 ? args[2] : "admin";
    String password = args.length > 3 ? args[3] : "admin";
    Niagarad d = start(new File(args[0]), port, user, password);
    System.out.println("niagarad listening on 127.0.0.1:" + d.getPort() + ", serving " + d.state.root);
  }

  public static Niagarad start(File hostFolder, int port, String user, String password)
    throws IOException
  {
    if (!hostFolder.isDirectory())
      throw new FileNotFoundException(hostFolder + " is not a directory");
    Niagarad d = new Niagarad(hostFolder, user, password);
    d.state.loadProperties();
    // Listens only on the loopback address, so only clients on the same machine can connect; the
    // real platform daemon on a controller is reached by Workbench over the network.
    d.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    d.server.createContext("/", d::handle);
    d.server.start();
    return d;
  }

  private Niagarad(File hostFolder, String user, String password)
  {
    this.credentials = user + ":" + password;
    this.scheduler = Executors.newSingleThreadScheduledExecutor(r ->
    {
      Thread t = new Thread(r, "niagarad-stations");
      t.setDaemon(true);
      return t;
    });
    this.state = new HostState(hostFolder, scheduler);
    this.files = new FileMessages(state);
    this.admin = new AdminMessages(this, state);
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  /** The credentials sessions must give from now on. */
  synchronized void setCredentials(String user, String password)
  {
    credentials = user + ":" + password;
  }

  synchronized String getUser()
  {
    return credentials.substring(0, credentials.indexOf(':'));
  }

  /** Whether the credentials are the factory default ones. */
  synchronized boolean hasDefaultCredentials()
  {
    return credentials.equals("tridium:niagara");
  }

  /** The daemon restarts (a reboot, new binaries): it has a new session timestamp. */
  private void restarted()
  {
    sessionTimestamp = Math.max(System.currentTimeMillis(), sessionTimestamp + 1);
  }

  public void stop()
  {
    server.stop(0);
    scheduler.shutdownNow();
  }

  ////////////////////////////////////////////////////////////////
  // Transport
  ////////////////////////////////////////////////////////////////

  private void handle(HttpExchange ex)
    throws IOException
  {
    try
    {
      if (!authorized(ex))
      {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"niagarad\"");
        send(ex, 401, TEXT, "authentication failed".getBytes(StandardCharsets.UTF_8));
        return;
      }
      String message = ex.getRequestURI().getPath().substring(1);
      Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
      Reply reply;
      synchronized (state)
      {
        reply = dispatch(message, query, ex);
      }
      send(ex, 200, reply.type, reply.body);
    }
    catch (Failure f)
    {
      send(ex, f.status, TEXT, f.getMessage().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      send(ex, 400, TEXT, e.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (RuntimeException e)
    {
      send(ex, 500, TEXT, ("internal error: " + e).getBytes(StandardCharsets.UTF_8));
    }
    finally
    {
      ex.close();
    }
  }

  private boolean authorized(HttpExchange ex)
  {
    String header = ex.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.startsWith("Basic "))
      return false;
    try
    {
      byte[] decoded = Base64.getDecoder().decode(header.substring(6).trim());
      synchronized (this)
      {
        return credentials.equals(new String(decoded, StandardCharsets.UTF_8));
      }
    }
    catch (IllegalArgumentException e)
    {
      return false;
    }
  }

  private static Map<String, String> parseQuery(String raw)
  {
    Map<String, String> query = new LinkedHashMap<>();
    if (raw == null)
      return query;
    for (String pair : raw.split("&"))
    {
      if (pair.isEmpty())
        continue;
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return query;
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body)
    throws IOException
  {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0)
    {
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(body);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Messages
  ////////////////////////////////////////////////////////////////

  private Reply dispatch(String message, Map<String, String> query, HttpExchange ex)
    throws IOException, Failure
  {
    switch (message)
    {
      case "platforminfo":
        return platformInfo();
      case "applist":
        StringBuilder apps = new StringBuilder("<apps>");
        for (HostState.AppType type : HostState.AppType.values())
          apps.append("<app type=\"").append(type).append("\">").append(appElements(type)).append("</app>");
        return xml(apps.append("</apps>").toString());
      case "stationlist":
        return xml("<stations>" + appElements(HostState.AppType.station) + "</stations>");
      case "station":
      case "sedona":
      case "r2station":
        return app(HostState.AppType.valueOf(message), query);
      case "reboot":
        // No machine is rebooted here: the stub sets every app back to idle, starts the auto-start
        // ones again and gets a new session timestamp, while the real daemon's reboot restarts the
        // controller itself.
        state.reboot();
        restarted();
        return OK;
      case "r2station/update":
        R2Messages.update(state, query);
        return OK;
      case "r2station/delete":
        R2Messages.delete(state, query);
        return OK;
      case "files/space":
        return xml(SoftwareMessages.space(files.resolve(required(query, "path"))));
      case "files/stat":
        return xml(files.stat(required(query, "path")));
      case "files/list":
        return xml(files.list(required(query, "path"), "true".equals(query.get("recursive"))));
      case "acctmgt":
        return xml(AccountMessages.handle(state, query, credentials));
      case "files/dirs":
        return xml(DirectoryMessages.dirs(files, required(query, "path")));
      case "files/get":
        return new Reply("application/octet-stream", files.get(required(query, "path")));
      case "files/transfer":
        requirePost(ex, message);
        int count = files.transfer(ex.getRequestBody(), "true".equals(query.get("transact")));
        return xml("<ok count=\"" + count + "\"/>");
      case "modulelist":
        return xml(files.moduleList());
      case "tcpip":
      case "dhcpd":
      case "linkcfg":
        return text(state.settings(message));
      case "tcpip/set":
        requirePost(ex, message);
        Properties body = new Properties();
        body.load(new StringReader(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        state.setSettings("tcpip", body);
        return OK;
      case "logfilter/get":
        return logFilter();
      case "logfilter/set":
        state.setLogLevels(query);
        return OK;
      case "daemonoutput":
        return text(from(state.daemonOutput, query));
      case "cleardaemonoutput":
        state.daemonOutput.setLength(0);
        return OK;
      case "syspwd":
        return syspwd(query);
      case "auth":
        return xml(admin.auth(query));
      case "time":
        return xml(admin.time(query));
      case "updatedaemon":
        if (query.containsKey("niagaraR2Enabled")) R2Messages.updateDaemon(state, query);
        if (query.containsKey("moduleContent")) SoftwareMessages.setModuleContent(state, query.get("moduleContent"));
        return xml(admin.updateDaemon(query));
      case "stopdaemon":
        return xml(admin.stopDaemon());
      case "debug":
        return xml(admin.debug(query));
      case "qnxsshd":
        return xml(admin.sshd(query));
      case "systempwax":
        return xml(admin.systemPassword(query));
      case "dhcpd/set":
      case "linkcfg/set":
        requirePost(ex, message);
        admin.setSettings(message.substring(0, message.indexOf('/')), ex.getRequestBody());
        return OK;
      case "hostsfile":
        return text(admin.hostsFile());
      case "hostsfile/set":
        requirePost(ex, message);
        admin.setHostsFile(ex.getRequestBody());
        return OK;
      case "accesstoken":
        return text(admin.accessToken(query));
      case "osupdate":
        state.log("OS update requested");
        return OK;
      case "refreshdaemonbinaries":
        state.log("daemon binaries refreshed");
        restarted();
        return OK;
      default:
        throw new Failure(404, "unknown message " + message);
    }
  }

  private Reply platformInfo()
    throws IOException
  {
    Properties p = state.loadProperties();
    StringBuilder sb = new StringBuilder("<platform");
    attr(sb, "hostId", p.getProperty("hostId", ""));
    attr(sb, "model", p.getProperty("model", ""));
    attr(sb, "product", p.getProperty("product", ""));
    attr(sb, "niagaraVersion", p.getProperty("niagaraVersion", ""));
    attr(sb, "osName", p.getProperty("os.name", ""));
    attr(sb, "osArch", p.getProperty("os.arch", ""));
    attr(sb, "osVersion", p.getProperty("os.version", ""));
    attr(sb, "vmName", p.getProperty("vm.name", ""));
    attr(sb, "vmVendor", p.getProperty("vm.vendor", ""));
    attr(sb, "vmVersion", p.getProperty("vm.version", ""));
    attr(sb, "locale", p.getProperty("locale", ""));
    attr(sb, "numCpus", p.getProperty("numCpus", ""));
    attr(sb, "allowStationRestart", String.valueOf(Boolean.parseBoolean(p.getProperty("allowStationRestart"))));
    attr(sb, "timezoneDayModeSupport", String.valueOf(Boolean.parseBoolean(p.getProperty("timezoneDayModeSupport"))));
    attr(sb, "moduleContent", p.getProperty("moduleContent", "runtime"));
    attr(sb, "niagaraR2Supported", String.valueOf(Boolean.parseBoolean(p.getProperty("niagaraR2Supported"))));
    attr(sb, "niagaraR2Enabled", String.valueOf(Boolean.parseBoolean(p.getProperty("niagaraR2Enabled"))));
    StringBuilder parts = new StringBuilder();
    for (String key : new java.util.TreeSet<>(p.stringPropertyNames()))
      if (key.startsWith("part."))
        parts.append(parts.length() == 0 ? "" : ",").append(key.substring(5)).append('=').append(p.getProperty(key));
    attr(sb, "parts", parts.toString());
    attr(sb, "servlets", p.getProperty("servlets", SERVLETS + "," + AdminMessages.SERVLETS));
    attr(sb, "daemonPort", p.getProperty("daemonPort", String.valueOf(getPort())));
    admin.platformInfo(sb, p);
    attr(sb, "hostTime", String.valueOf(System.currentTimeMillis()));
    attr(sb, "sessionTimestamp", String.valueOf(sessionTimestamp));
    return xml(sb.append("/>").toString());
  }

  private Reply logFilter()
    throws IOException
  {
    StringBuilder sb = new StringBuilder("<logfilter>");
    for (Map.Entry<String, Integer> e : state.logLevels().entrySet())
    {
      sb.append("<log");
      attr(sb, "name", e.getKey());
      attr(sb, "level", String.valueOf(e.getValue()));
      sb.append("/>");
    }
    return xml(sb.append("</logfilter>").toString());
  }

  private Reply syspwd(Map<String, String> query)
    throws IOException, Failure
  {
    byte[] salt;
    int iterations;
    try
    {
      salt = HexFormat.of().parseHex(required(query, "salt"));
      iterations = Integer.parseInt(required(query, "iterations"));
    }
    catch (IllegalArgumentException e)
    {
      throw new Failure(400, "bad salt or iterations");
    }
    String passphrase = state.loadProperties().getProperty("systemPassphrase", "");
    String hash = required(query, "hash").toLowerCase();
    try
    {
      PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, iterations, 256);
      byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
      return xml("<syspwd valid=\"" + HexFormat.of().formatHex(key).equals(hash) + "\"/>");
    }
    catch (GeneralSecurityException | IllegalArgumentException e)
    {
      throw new Failure(400, "cannot compute passphrase hash: " + e.getMessage());
    }
  }

  ////////////////////////////////////////////////////////////////
  // Stations
  ////////////////////////////////////////////////////////////////

  private String appElements(HostState.AppType type)
    throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (HostState.Station s : state.apps(type))
    {
      sb.append('<').append(type);
      attr(sb, "name", s.name);
      attr(sb, "status", s.status);
      for (String port : type.ports)
        attr(sb, port, String.valueOf(state.bogPort(s, port)));
      if (type == HostState.AppType.r2station)
        attr(sb, "dbFormat", state.dbFormat(s));
      attr(sb, "autoStart", String.valueOf(s.autoStart));
      attr(sb, "autoRestart", String.valueOf(s.autoRestart));
      attr(sb, "logBufferSize", String.valueOf(s.logBufferSize));
      attr(sb, "logBufferFileSize", String.valueOf(s.logBufferFileSize));
      sb.append("/>");
    }
    return sb.toString();
  }

  private Reply app(HostState.AppType type, Map<String, String> query)
    throws IOException, Failure
  {
    String action = required(query, "action");
    HostState.Station s = state.app(type, required(query, type.toString()));
    String what = type + " " + s.name;
    switch (action)
    {
      case "start":
        state.start(s);
        state.log("started " + what);
        return OK;
      case "stop":
        state.stop(s);
        state.log("stopped " + what);
        return OK;
      case "restart":
        state.restart(s);
        state.log("restarted " + what);
        return OK;
      case "kill":
        state.kill(s);
        state.log("killed " + what);
        return OK;
      case "save":
        state.save(s);
        state.log("saved " + what);
        return OK;
      case "syncmodules":
        s.output.append(what).append(": modules synchronized\n");
        state.log("synchronized the modules of " + what);
        return OK;
      case "dumpthreads":
        s.output.append("Full thread dump of ").append(what).append('\n')
          .append("  main RUNNABLE\n")
          .append("  ").append(what).append(" status ").append(s.status).append('\n');
        return OK;
      case "clearoutput":
        s.output.setLength(0);
        state.log("cleared output of " + what);
        return OK;
      case "output":
        return text(from(s.output, query));
      case "autostart":
        s.autoStart = bool(query);
        state.log("set autoStart of " + what + " to " + s.autoStart);
        return OK;
      case "autorestart":
        s.autoRestart = bool(query);
        state.log("set autoRestart of " + what + " to " + s.autoRestart);
        return OK;
      case "logbuffer":
        try
        {
          s.logBufferSize = Integer.parseInt(required(query, "size"));
          s.logBufferFileSize = Integer.parseInt(required(query, "fileSize"));
        }
        catch (NumberFormatException e)
        {
          throw new Failure(400, "bad log buffer size");
        }
        state.log("set log buffer of " + what + " to " + s.logBufferSize + " lines, " + s.logBufferFileSize + " KB");
        return OK;
      default:
        throw new Failure(400, "unknown " + type + " action " + action);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Util
  ////////////////////////////////////////////////////////////////

  static String required(Map<String, String> query, String name)
    throws Failure
  {
    String value = query.get(name);
    if (value == null)
      throw new Failure(400, "missing " + name);
    return value;
  }

  private static void requirePost(HttpExchange ex, String message)
    throws Failure
  {
    if (!"POST".equals(ex.getRequestMethod()))
      throw new Failure(400, message + " needs POST");
  }

  private static boolean bool(Map<String, String> query)
    throws Failure
  {
    String value = required(query, "value");
    if (!value.equals("true") && !value.equals("false"))
      throw new Failure(400, "value must be true or false");
    return value.equals("true");
  }

  private static String from(StringBuilder text, Map<String, String> query)
    throws Failure
  {
    String from = query.get("from");
    if (from == null)
      return text.toString();
    try
    {
      int n = Integer.parseInt(from);
      if (n < 0)
        throw new NumberFormatException();
      return n >= text.length() ? "" : text.substring(n);
    }
    catch (NumberFormatException e)
    {
      throw new Failure(400, "bad from " + from);
    }
  }

  static void attr(StringBuilder sb, String name, String value)
  {
    sb.append(' ').append(name).append("=\"").append(esc(value)).append('"');
  }

  static String esc(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      .replace("\"", "&quot;").replace("'", "&apos;");
  }

  private static Reply xml(String body)
  {
    return new Reply("text/xml; charset=UTF-8",
      ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
  }

  private static Reply text(String body)
  {
    return new Reply(TEXT, body.getBytes(StandardCharsets.UTF_8));
  }

  /** A 200 answer: content type and body. */
  private record Reply(String type, byte[] body) {}

  /** A request that cannot be served: HTTP status and one-line reason. */
  static class Failure
    extends Exception
  {
    Failure(int status, String reason)
    {
      super(reason);
      this.status = status;
    }

    private static final long serialVersionUID = 1L;
    final int status;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final String TEXT = "text/plain; charset=UTF-8";
  private static final Reply OK = xml("<ok/>");
  private static final String SERVLETS =
    "platforminfo,applist,stationlist,station,sedona,r2station,files,modulelist,tcpip,logfilter,daemonoutput,reboot"
    + ",acctmgt";

  private String credentials;
  private final ScheduledExecutorService scheduler;
  private final HostState state;
  private final FileMessages files;
  private final AdminMessages admin;
  private HttpServer server;
  private volatile long sessionTimestamp = System.currentTimeMillis();
}
