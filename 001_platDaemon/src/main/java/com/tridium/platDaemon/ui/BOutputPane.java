/*
 * Feeds a BInputStreamPane from the output of a remote daemon or of one application on it, and can
 * mirror every appended chunk into a file. getInputStream picks the source: with no daemon there
 * is no stream, with no application it uses daemon output, and otherwise it uses application
 * output. setSession must run before a load so that a daemon exists. setCapturePath must run
 * before startUpdates opens the capture writer, and stopUpdates flushes and closes that writer.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.BDaemonSurrogate;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.BInputStreamPane;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOutputPane displays input stream output from app.
 *
 */

public class BOutputPane
  extends BInputStreamPane
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BOutputPane() { }
  public BOutputPane(int columns, int rows) { super(columns, rows); }

  /**
   * updatesOnly is passed unchanged to both getDaemonOutput and getAppOutput.
   */
  public BOutputPane(int columns, int rows, boolean updatesOnly)
  {
    super(columns, rows);
    this.updatesOnly = updatesOnly;
  }

  /**
   * Runtime exceptions pass through unchanged, and checked exceptions from the surrogates are
   * wrapped in BajaRuntimeException.
   */
  protected InputStream getInputStream()
  {
    try
    {
      if (daemon == null) return null;
      if (app == null) return daemon.getDaemonOutput(true, updatesOnly);
      return app.getAppOutput(true, updatesOnly);
    }
    catch(RuntimeException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Loads only when the pane was showing an application or has no watcher yet; otherwise it is
   * already following daemon output.
   */
  public void loadDaemon()
  {
    BAppSurrogate old = app;
    app = null;
    if ((old != null) || (watcher == null))
      load();
  }

  /**
   * Passing the application that is already loaded does nothing. A different one switches the
   * session and buffer size to that application's before loading.
   */
  public void loadApp(BAppSurrogate app)
  {
    BAppSurrogate old = this.app;
    this.app = app;
    if (old != this.app)
    {
      setSession(this.app.getDaemonSession());
      setOutputBufferSize(this.app.getLogBufferSize());
      load();
    }
  }

  public void setSession(BDaemonSession session)
  {
    daemon = new BDaemonSurrogate(session);
  }

  public void setCapturePath(FilePath output)
  {
    this.outputPath = output;
  }

  /**
   * If the file cannot be opened, the error is printed and updates start without capture.
   */
  protected synchronized void startUpdates(BInputStreamPane.OutputWatcher w)
  {
    if (outputPath != null)
    {
      try
      {
        capture = new BufferedWriter(new OutputStreamWriter(BFileSystem.INSTANCE.makeFile(outputPath).getOutputStream()));
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    super.startUpdates(w);
  }

  /**
   * Each chunk is written and flushed straight away. After a write failure the writer is closed
   * and dropped, so later chunks are only shown.
   */
  public void append(String s)
  {
    super.append(s);

    if (capture != null)
    {
      try
      {
        capture.write(s);
        capture.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        try
        {
          capture.close();
        }
        catch(Exception x)
        {
        }
        capture = null;
      }
    }
  }

  /**
   * Waits 600 ms after stopping before closing the file; chunks appended in that time still reach
   * the capture writer.
   */
  public synchronized void stopUpdates()
  {
    super.stopUpdates();

    try
    {
      Thread.sleep(600);
    }
    catch(Exception e)
    {
    }

    if (capture != null)
    {
      try
      {
        capture.flush();
        capture.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      capture = null;
    }
  }

  /**
   * Forgetting the application makes a later loadApp with the same application load again.
   */
  public void clearValue()
  {
    app = null;
    super.clearValue();
  }

  public void clearText()
    throws Exception
  {
    if (daemon == null)
      setText("");
    else
      super.clearText();
  }

  private BAppSurrogate app = null;
  private BDaemonSurrogate daemon = null;
  private boolean updatesOnly = false;
  private FilePath outputPath = null;
  private Writer capture = null;

}
