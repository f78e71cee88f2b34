package com.tridium.platDaemon;

import com.tridium.platform.command.BAbstractPlatformCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.util.CommandLineArguments;
import com.tridium.workbench.Wb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.naming.BHost;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

import niagarad.Niagarad;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertTrue;

/**
 * Starts the daemon stand-in on a free loopback port over a temporary host
 * folder, with a temporary local Niagara home, and runs commands as plat
 * runs them once its licence check has passed.
 */
public abstract class DaemonTestHost
{
  /**
   * A fresh folder per test, so files written by one test never reach the next.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void startDaemon() throws Exception
  {
    // The daemon serves this folder; a path starting with "!" in the commands names a file under
    // it.
    host = tmp.newFolder("host");
    home = tmp.newFolder("home");
    // Set before any command runs, so the install commands look for local modules and
    // distributions under home/sw.
    System.setProperty("niagara.home", home.getPath());
    // Both stations exist in every test; tests count on exactly these two apps and their fox and
    // http ports.
    station("demo", 1911, 80);
    station("plant", 1912, 8080);
    // The host's only module, so details lists one module and a dist needing baja 4.15 is already
    // met.
    module(new File(host, "modules/baja.jar"), "baja", "4.15.0.1");
    // Port 0 lets the daemon pick a free port; always read it back through daemon.getPort().
    daemon = Niagarad.start(host, 0, "admin", "secret");
    // Added only after the daemon starts, so startup messages never show in logged().
    Logger.getLogger("").addHandler(logs);
  }

  @After
  public void stopDaemon()
  {
    // The root logger is shared by the whole JVM; without this, handlers from earlier tests would
    // keep collecting records.
    Logger.getLogger("").removeHandler(logs);
    // Deactivates the last view before the daemon stops, while its session can still reach it.
    if (wb != null && wb.getActiveView() != null) wb.getActiveView().deactivated();
    daemon.stop();
  }

  /**
   * The headless Workbench on a session to the daemon; the answers are the
   * lines its dialogs read. What it prints is kept in shown().
   */
  protected Wb workbench(String... answers) throws Exception
  {
    // A new Workbench each call; the previous one is dropped.
    wb = Wb.console();
    // The trailing newline ends the last answer. With no answers the input is a single empty line.
    wb.setInput(new StringReader(String.join("\n", answers) + "\n"));
    wb.setOutput(new PrintStream(printed, true, StandardCharsets.UTF_8));
    wb.connect(BHost.make("ip:localhost"), daemon.getPort(), "admin", "secret");
    return wb;
  }

  /** Opens the view on the session, in a new Workbench when there are answers (or none yet). */
  protected BWbView open(Type view, String... answers) throws Exception
  {
    // With no answers an existing Workbench is kept along with whatever input it has left.
    if (wb == null || answers.length > 0) workbench(answers);
    wb.open(view, wb.getSession());
    return wb.getActiveView();
  }

  /** Does the line in the active view, with the lines its dialogs read; then what it shows. */
  protected String act(String line, String... answers)
  {
    // Each call replaces the input, so answers left over from an earlier call are never read.
    wb.setInput(new StringReader(String.join("\n", answers) + "\n"));
    // Fails with the line itself as the message when the Workbench refuses the action.
    assertTrue(line, wb.act(wb.getActiveView(), line));
    return shown(wb.getActiveView());
  }

  /** Opens the view, then gives the Workbench the lines as a user types them; then what it shows. */
  protected String typed(Type view, String... lines) throws Exception
  {
    open(view);
    // The added "quit" ends run() once the given lines are used up.
    wb.setInput(new StringReader(String.join("\n", lines) + "\nquit\n"));
    wb.run();
    return shown(wb.getActiveView());
  }

  /** What the Workbench printed since the last call, and then the widget as it prints now. */
  protected String shown(BWidget w)
  {
    wb.print(w);
    String s = printed.toString(StandardCharsets.UTF_8);
    // Cleared so the next call returns only newer output.
    printed.reset();
    return s;
  }

  /** Runs a command against the daemon; its standard output is kept in out. */
  protected int run(BAbstractPlatformCommand command, String... args) throws Exception
  {
    // Connection flags come first and the caller's flags after. -noinput makes any prompt fail
    // instead of waiting on stdin.
    List<String> all = new ArrayList<>(List.of("-h:ip:localhost", "-p:" + daemon.getPort(), "-usr:admin", "-pwd:secret", "-noinput"));
    all.addAll(List.of(args));
    return runPlain(command, all.toArray(new String[0]));
  }

  protected int runPlain(BAbstractPlatformCommand command, String... args) throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is replaced for the whole JVM while the command runs.
    System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
    try
    {
      return command.invoke(new CommandLineArguments(args));
    }
    finally
    {
      // Restored in finally, and out is set even when the command throws, so tests that catch an
      // exception can still read it.
      System.setOut(old);
      out = buf.toString(StandardCharsets.UTF_8);
    }
  }

  protected BDaemonSession session() throws Exception
  {
    // Each call opens a new connected session.
    BDaemonSession s = BDaemonSession.make(BHost.make("ip:localhost"), daemon.getPort(), "admin", "secret");
    s.connect();
    return s;
  }

  protected String hostId() throws Exception
  {
    return session().getHostProperties().getHostId();
  }

  /** The host's daemon.properties. */
  protected String props() throws IOException
  {
    return read(new File(host, "daemon/daemon.properties"));
  }

  protected void station(String name, int fox, int http) throws IOException
  {
    write(new File(host, "stations/" + name + "/config.bog"), "<bajaObjectGraph><p n=\"FoxService\"><p n=\"foxPort\">" +
      "<p n=\"publicServerPort\" v=\"" + fox + "\"/></p></p><p n=\"WebService\"><p n=\"httpPort\">" +
      "<p n=\"publicServerPort\" v=\"" + http + "\"/></p></p></bajaObjectGraph>");
  }

  /** A module jar; deps are name, version pairs; extra entries follow. */
  protected static void module(File jar, String name, String version, String... depsAndEntries) throws IOException
  {
    StringBuilder deps = new StringBuilder();
    List<String> entries = new ArrayList<>();
    // An argument with "/" is an entry whose content is its own name; any other is a dependency
    // name whose version is the next argument. ("baja", "4.15") gives one dependency on baja 4.15;
    // a trailing name with no version throws.
    for (int i = 0; i < depsAndEntries.length; i++)
      if (depsAndEntries[i].contains("/")) entries.add(depsAndEntries[i]);
      else deps.append("<dependency name=\"" + depsAndEntries[i] + "\" vendorVersion=\"" + depsAndEntries[++i] + "\"/>");
    // Every module holds module.xml and com/tridium/<name>/BMain.class.
    List<String> zip = new ArrayList<>(List.of("META-INF/module.xml", "<module name=\"" + name + "\" vendor=\"Tridium\" vendorVersion=\"" +
      version + "\"><dependencies>" + deps + "</dependencies></module>", "com/tridium/" + name + "/BMain.class", "main"));
    for (String e : entries) { zip.add(e); zip.add(e); }
    zip(jar, zip.toArray(new String[0]));
  }

  /** A zip of entry name, content (text or bytes) pairs. */
  protected static void zip(File file, Object... entries) throws IOException
  {
    file.getParentFile().mkdirs();
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(file)))
    {
      // Entries come in name, content pairs; an odd count throws on the last name.
      for (int i = 0; i < entries.length; i += 2)
      {
        z.putNextEntry(new ZipEntry((String)entries[i]));
        z.write(entries[i + 1] instanceof byte[] b ? b : ((String)entries[i + 1]).getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  protected static void write(File file, String text) throws IOException
  {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  protected static String read(File file) throws IOException
  {
    return Files.readString(file.toPath());
  }

  /** The messages logged so far, one per line. */
  protected String logged()
  {
    StringBuilder b = new StringBuilder();
    // getMessage() is the raw message, not formatted with its parameters, so tests match that
    // text.
    for (LogRecord r : records) b.append(r.getMessage()).append('\n');
    return b.toString();
  }

  private final List<LogRecord> records = new ArrayList<>();
  private final Handler logs = new Handler()
  {
    public void publish(LogRecord r) { records.add(r); }
    public void flush() {}
    public void close() {}
  };

  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  protected Wb wb;
  protected File host;
  protected File home;
  protected Niagarad daemon;
  protected String out;
}
