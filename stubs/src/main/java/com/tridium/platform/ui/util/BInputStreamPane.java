/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BInputStreamPane: a
 * text output pane fed by an input stream. load() empties the text and
 * starts an OutputWatcher thread that appends each chunk read until the
 * stream ends or stopUpdates() closes it.
 */
package com.tridium.platform.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BInputStreamPane
  extends BTextOutputPane
{
  public BInputStreamPane() {}

  public BInputStreamPane(int columns, int rows) { super(columns, rows); }

  /** The stream to show, or null when there is none yet. */
  protected abstract InputStream getInputStream();

  /** Stops any updates, empties the text and starts watching a new stream. */
  public void load()
  {
    if (watcher != null) stopUpdates();
    clear();
    InputStream in = getInputStream();
    if (in != null) startUpdates(new OutputWatcher(in));
  }

  /** Makes the watcher current and starts it. */
  protected synchronized void startUpdates(OutputWatcher w)
  {
    watcher = w;
    w.start();
  }

  /** Stops the current watcher, closing its stream; the text stays. */
  public synchronized void stopUpdates()
  {
    OutputWatcher w = watcher;
    watcher = null;
    if (w != null) w.halt();
  }

  /** Stops the updates and empties the text. */
  public void clearValue()
  {
    if (watcher != null) stopUpdates();
    clear();
  }

  /** Empties the text; the updates go on. */
  public void clearText()
    throws Exception
  {
    setText("");
  }

  /** The pane is no longer shown: the updates stop. */
  public void deactivated()
  {
    if (watcher != null) stopUpdates();
  }

  public void stop()
  {
    if (watcher != null) stopUpdates();
    super.stop();
  }

  /** Reads its stream and appends each chunk to the pane until the stream ends or is halted. */
  public class OutputWatcher
    extends Thread
  {
    public OutputWatcher(InputStream in)
    {
      super("BInputStreamPane.OutputWatcher");
      setDaemon(true);
      this.in = in;
    }

    public void run()
    {
      char[] buf = new char[4096];
      try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
      {
        for (int n; !halted && (n = r.read(buf)) >= 0; )
          if (n > 0 && !halted) append(new String(buf, 0, n));
      }
      catch (IOException e)
      {
        // the stream failed or was closed by halt()
      }
    }

    /** Stops reading: the stream is closed. */
    public void halt()
    {
      halted = true;
      interrupt();
      try
      {
        in.close();
      }
      catch (IOException e)
      {
        // closed anyway
      }
    }

    private final InputStream in;
    private volatile boolean halted;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputStreamPane.class);

  protected volatile OutputWatcher watcher;
}
