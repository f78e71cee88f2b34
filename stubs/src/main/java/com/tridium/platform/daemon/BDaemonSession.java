/*
 * Stand-in for Niagara's com.tridium.platform.daemon.BDaemonSession: a
 * connection to the platform daemon of a host. Each message is one HTTP
 * request on the daemon's port, its message string as path and query, with
 * the session's user name and password (basic authentication).
 */
package com.tridium.platform.daemon;

import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.file.BDefaultDaemonFileSpace;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XParser;

public class BDaemonSession
  extends BComponent
  implements BISession, BINavNode
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public static BDaemonSession make(BHost host, int port, String user, String password)
  {
    return new BDaemonSession(host, port, user, password);
  }

  public BDaemonSession() { this(null, 3011, null, null); }

  private BDaemonSession(BHost host, int port, String user, String password)
  {
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
  }

  public BHost getHost() { return host; }

  public int getPort() { return port; }

  public BHost getRemoteHost() { return host; }

  /** Whether the session is encrypted: the stand-in daemon speaks plain HTTP on loopback. */
  public boolean isSecure() { return false; }

  public String getUser() { return user; }

  public String getRemoteAddressString() { return host.getHostName() + ":" + port; }

  /** The session's ord: "<host ord>|platform:<port>". */
  public BOrd getAbsoluteOrd() { return BOrd.make(host.getAbsoluteOrd() + "|platform:" + port); }

  /** A session on the local host works in this machine's Niagara home. */
  public boolean usesLocalNiagaraHome() { return host == BLocalHost.INSTANCE; }

  /** True when the daemon serves this machine's own Niagara installation. */
  public boolean usesLocalNiagaraEnvironment() { return usesLocalNiagaraHome(); }

////////////////////////////////////////////////////////////////
// Nav
////////////////////////////////////////////////////////////////

  /** The platform tools: the nodes that the nav node factories declared as agents on the daemon session make for it. */
  public BINavNode[] getNavChildren()
  {
    List<BINavNode> nodes = new ArrayList<>();
    for (Type t : Sys.getAgents(TYPE))
      if (BSessionNavNodeFactory.class.isAssignableFrom(t.getTypeClass()))
        nodes.addAll(List.of(((BSessionNavNodeFactory)t.getInstance()).makeNavNodes(this)));
    return nodes.toArray(new BINavNode[0]);
  }

  public String getNavName() { return "platform"; }

  public String getNavDisplayName(Context cx) { return "Platform"; }

  public BIcon getNavIcon() { return BIcon.std("platform.png"); }

  public BIcon getIcon() { return getNavIcon(); }

  public BOrd getNavOrd() { return getAbsoluteOrd(); }

////////////////////////////////////////////////////////////////
// Connection
////////////////////////////////////////////////////////////////

  /** Connects: reads the host's properties, which checks the credentials. */
  public void connect() throws Exception
  {
    reloadHostProperties();
  }

  public boolean isConnected() { return hostProperties != null; }

  public BHostProperties getHostProperties()
  {
    if (hostProperties == null)
    {
      try
      {
        reloadHostProperties();
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException("cannot reach daemon at " + getRemoteAddressString(), e);
      }
    }
    return hostProperties;
  }

  public void reloadHostProperties() throws ConnectException { reloadHostProperties(0); }

  /** Reads the host's properties again, waiting at most the timeout (ms, 0 for ever) for the answer. */
  public void reloadHostProperties(int timeout) throws ConnectException
  {
    BHostProperties props = hostProperties == null ? new BHostProperties() : hostProperties;
    try
    {
      props.load(XParser.make(getInputStream(message("platforminfo"), timeout)).parse());
    }
    catch (ConnectException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot reach daemon at " + getRemoteAddressString() + ": " + e.getMessage(), e);
    }
    hostProperties = props;
  }

  public void updateHostProperties() throws Exception { reloadHostProperties(); }

  public BDefaultDaemonFileSpace getFileSpace()
  {
    if (fileSpace == null) fileSpace = new BDefaultDaemonFileSpace(this);
    return fileSpace;
  }

////////////////////////////////////////////////////////////////
// Messages
////////////////////////////////////////////////////////////////

  public InputStream getInputStream(DaemonMessage m) throws IOException { return getInputStream(m, 0); }

  public InputStream getInputStream(DaemonMessage m, String contentType) throws IOException { return getInputStream(m, 0); }

  /**
   * Sends the message and returns the daemon's answer. A refused user is an
   * AuthenticationException; a missing item a FileNotFoundException; any other
   * refusal an IOException with the daemon's reason.
   */
  public InputStream getInputStream(DaemonMessage m, int timeout) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http", host.getHostName(), port, "/" + m.getMessageString()).openConnection();
    c.setReadTimeout(timeout);
    String auth = (user == null ? "" : user) + ":" + (password == null ? "" : password);
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
    if (m.hasContent())
    {
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      c.setChunkedStreamingMode(8192);
      try (OutputStream out = c.getOutputStream())
      {
        m.writeContent(out);
      }
    }
    int code = c.getResponseCode();
    if (code == 401) throw new AuthenticationException("authentication failed for " + user + " at " + getRemoteAddressString());
    if (code != 200)
    {
      String reason;
      try (InputStream err = c.getErrorStream())
      {
        reason = err == null ? "error " + code : new String(err.readAllBytes(), StandardCharsets.UTF_8).trim();
      }
      if (code == 404) throw new FileNotFoundException(reason);
      throw new IOException(reason);
    }
    try (InputStream in = c.getInputStream())
    {
      return new ByteArrayInputStream(in.readAllBytes());
    }
  }

  /** Sends the message; the daemon's reason when it refuses it, else null. */
  public String getErrorText(XmlResponseMessage m) throws Exception
  {
    try
    {
      sendMessage(m);
      return null;
    }
    catch (IOException e)
    {
      if (e instanceof java.net.ConnectException) throw e;
      return e.getMessage();
    }
  }

  /** The credentials the session logs in with. */
  public BUsernameAndPassword getCredentials() { return new BUsernameAndPassword(user, password); }

  public void sendMessage(DaemonMessage m) throws IOException { sendMessage(m, 0); }

  public void sendMessage(DaemonMessage m, int timeout) throws IOException
  {
    getInputStream(m, timeout).close();
  }

  public void sendRebootRequest()
  {
    try
    {
      sendMessage(message("reboot"));
      // the host is back at once: the session reconnects and reads what it reports now
      reloadHostProperties();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot reboot " + getRemoteAddressString() + ": " + e.getMessage(), e);
    }
  }

  /** True when the host's system passphrase is the one that the encoding info was made with. */
  public boolean validateSystemPassPhrase(PBEEncodingInfo info) throws Exception
  {
    return XParser.make(getInputStream(message("syspwd?salt=" + info.getSaltHex() +
      "&iterations=" + info.getIterations() + "&hash=" + info.getHashHex()))).parse().getb("valid");
  }

  /** A plain XML message for a message string. */
  public static XmlResponseMessage message(final String messageString)
  {
    return new XmlResponseMessage()
    {
      public String getMessageString() { return messageString; }
    };
  }

  public String toString() { return host == null ? "daemon session" : "platform:" + getRemoteAddressString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);

  private final BHost host;
  private final int port;
  private final String user;
  private final String password;
  private BHostProperties hostProperties;
  private BDefaultDaemonFileSpace fileSpace;
}
