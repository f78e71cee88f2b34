/*
 * Stand-in for the daemon's output streams (the daemon's own and each
 * app's): a read gives the text the daemon holds from a position on; a watch
 * stays open and polls the daemon for new text until it is closed.
 */
package com.tridium.platform.daemon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BajaRuntimeException;

public final class DaemonOutput
{
  private DaemonOutput() {}

  /** The output of the message (e.g. "daemonoutput") from the position on; updatesOnly starts at its end. */
  public static InputStream get(BDaemonSession session, String message, boolean watch, boolean updatesOnly)
    throws ConnectException
  {
    try
    {
      int from = updatesOnly ? text(session, message, 0).length() : 0;
      if (!watch) return new ByteArrayInputStream(text(session, message, from).getBytes(StandardCharsets.UTF_8));
      return new Watch(session, message, from);
    }
    catch (ConnectException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.getMessage(), e);
    }
  }

  private static String text(BDaemonSession session, String message, int from) throws Exception
  {
    String sep = message.indexOf('?') < 0 ? "?" : "&";
    byte[] bytes = session.getInputStream(BDaemonSession.message(message + sep + "from=" + from)).readAllBytes();
    return new String(bytes, StandardCharsets.UTF_8);
  }

  private static class Watch
    extends InputStream
  {
    Watch(BDaemonSession session, String message, int from)
    {
      this.session = session;
      this.message = message;
      this.from = from;
    }

    public int read() throws IOException
    {
      byte[] b = new byte[1];
      return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
      while (!closed && (buffer == null || buffer.available() == 0))
      {
        try
        {
          String t = text(session, message, from);
          from += t.length();
          buffer = new ByteArrayInputStream(t.getBytes(StandardCharsets.UTF_8));
          if (buffer.available() == 0) Thread.sleep(POLL);
        }
        catch (InterruptedException e)
        {
          throw new InterruptedIOException();
        }
        catch (IOException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new IOException(e.getMessage(), e);
        }
      }
      return closed ? -1 : buffer.read(b, off, len);
    }

    public void close() { closed = true; }

    private final BDaemonSession session;
    private final String message;
    private int from;
    private ByteArrayInputStream buffer;
    private volatile boolean closed;
  }

  private static final long POLL = 500;
}
