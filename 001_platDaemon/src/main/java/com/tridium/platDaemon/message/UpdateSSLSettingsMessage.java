/*
 * Turns a BPlatformSSLSettings object into one "updatedaemon" request, built in the constructor.
 * The query carries the SSL enabled and SSL-only flags, the SSL port, the algorithm tag and the
 * URL-encoded key alias. getMessageString returns that text, getSettings returns the object passed
 * in, and getConnectionFlags reports 12.
 */
package com.tridium.platDaemon.message;

import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UpdateSSLSettingsMessage sets the daemon's SSL settings
 *
 */
public class UpdateSSLSettingsMessage
    extends XmlResponseMessage
{
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * Constructor from the SSL settings to send to the daemon.
   */
  public UpdateSSLSettingsMessage(BPlatformSSLSettings settings)
  {
    // The reference is stored as given, but the query is built right away, so the request text
    // keeps the values read during construction.
    this.settings = settings;
    try
    {
      // build up path
      path = new StringBuffer("updatedaemon");
      path.append("?sslEnabled=").append(settings.getSslEnabled());
      path.append("&sslOnly=").append(settings.getSslOnly());
      path.append("&sslPort=").append(settings.getSslPort());
      path.append("&sslAlgType=").append(settings.getSslAlgType().getTag());
      String keyAlias = settings.getKeyAlias();
      try
      {
        // URLEncoder turns spaces into "+" and escapes reserved characters, so an alias "my key"
        // is sent as "my+key". A null alias throws NullPointerException, which the outer handler
        // rethrows.
        keyAlias = URLEncoder.encode(keyAlias,"UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        //this shouldn't happen but just in case, remove spaces
        keyAlias = keyAlias.replaceAll(" ","");
      }
      path.append("&keyAlias=").append(keyAlias);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

///////////////////////////////////////////////////////////////
// DaemonMessage interface
///////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return path.toString();
  }

  public BPlatformSSLSettings getSettings()
  {
    return settings;
  }

  public int getConnectionFlags()
  {
    return 12;
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private StringBuffer path;
  private BPlatformSSLSettings settings;
}
