package com.tridium.platDaemon;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.message.GetAppListMessage;
import com.tridium.platform.daemon.message.GetStationListMessage;

import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashSet;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.platform.BStationStatus;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Manages the surrogates for a session.
 */
public class SessionSurrogates
{
  private BDaemonSession session;

  public static Log log = Log.getLog("platDaemon");

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public SessionSurrogates(BDaemonSession session)
  {
    this.session = session;
  }

  public BDaemonSession getDaemonSession()
  {
    return session;
  }

////////////////////////////////////////////////////////////////
// Surrogate Vector
////////////////////////////////////////////////////////////////

  public BVector getVector(boolean poll)
    throws ConnectException, AuthenticationException
  {
    // The vector lives in the host properties under "apps", so every SessionSurrogates sharing
    // those properties sees the same cache.
    BVector cache = (BVector)getDaemonSession().getHostProperties().get("apps");
    boolean doCreate = false;
    if (cache == null)
    {
      cache = new BVector();
      doCreate = true;
      getDaemonSession().getHostProperties().add("apps", cache);
    }
    // A freshly created cache is always filled, even when poll is false.
    if (poll || doCreate)
    {
      try
      {
        HashSet setNames = null;

        if (getDaemonSession().getHostProperties().supportsServlet("applist"))
        {
          InputStream in = getDaemonSession().getInputStream(new GetAppListMessage());
          if (in != null)
          {
            setNames = new HashSet();
            XElem root = XParser.make(in).parse();
            XElem[] apps = root.elems("app");
            for (int m=0; m < apps.length; ++m)
            {
              String type = apps[m].get("type");
              XElem[] elems = apps[m].elems(type);
              for(int i=0; i<elems.length; i++)
              {
                // Keys combine the app type and the escaped name, so apps of different types with
                // the same name get separate entries.
                String name = getPropertyName(BAppSurrogate.getAppType(type),elems[i].get("name"));
                setNames.add(name);
                BAppSurrogate surrogate = (BAppSurrogate)cache.get(name);
                if (surrogate == null)
                  cache.add(name, BAppSurrogate.make(elems[i], getDaemonSession()));
                else
                  surrogate.updateFields(elems[i]);
              }
            }
          }
        }
        else
        {
          InputStream in = getDaemonSession().getInputStream(new GetStationListMessage());
          if (in != null)
          {
            XElem root = XParser.make(in).parse();
            XElem[] elems = root.elems("station");
            setNames = new HashSet();
            for(int i=0; i<elems.length; i++)
            {
              String name = getPropertyName(BStationSurrogate.TYPE,elems[i].get("name"));
              setNames.add(name);
              BAppSurrogate surrogate = (BAppSurrogate)cache.get(name);
              if (surrogate == null)
                cache.add(name, BAppSurrogate.make(elems[i], getDaemonSession()));
              else
                surrogate.updateFields(elems[i]);
            }
          }
        }

        // Pruning is skipped on first creation because the cache started empty. It is also skipped
        // when no list was read (setNames still null), so existing entries are kept rather than
        // wiped.
        if ((setNames != null) && !doCreate)
        {
          // Iterates over the array taken before any removal, dropping entries whose names were
          // not in this listing.
          Property[] props = cache.getPropertiesArray();
          for(int i=0; i<props.length; i++)
          {
            if (!setNames.contains(props[i].getName()))
              cache.remove(props[i].getName());
          }
        }
      }
      catch(ConnectException e)
      {
        // Connection and authentication failures reach the caller. Any other error is only logged,
        // and the cache is returned as far as it got.
        throw e;
      }
      catch(AuthenticationException e)
      {
        throw e;
      }
      catch(Exception e)
      {
        log.error("error processing app list", e);
      }
    }
    return cache;
  }

  /**
   * Invalidate all the surrogates.
   */
  public void reset()
    throws ConnectException, AuthenticationException
  {
    // After this the cache exists but is empty, and getVector(false) keeps returning it empty
    // until a poll refills it.
    getVector(false).removeAll();
  }

////////////////////////////////////////////////////////////////
// Apps
////////////////////////////////////////////////////////////////

  /**
   * Returns true if any of the known apps are
   * in the starting, running or stopping state.
   */
  public boolean areAppsRunning()
    throws ConnectException, AuthenticationException
  {
    BAppSurrogate[] apps = getAll();
    for(int i=0; i<apps.length; i++)
    {
      BStationStatus status = apps[i].getAppStatus();
      if ((status == BStationStatus.starting) ||
          (status == BStationStatus.running) ||
          (status == BStationStatus.stopping))
        return true;
    }
    return false;
  }

  public BAppSurrogate[] getAll()
    throws ConnectException, AuthenticationException
  {
    // Always polls, so every call here asks the daemon for a fresh list.
    BVector vec = getVector(true);
    return vec.getChildren(BAppSurrogate.class);
  }

  public BAppSurrogate get(Type type, String name, boolean poll)
    throws ConnectException, AuthenticationException
  {
    BVector vec = getVector(poll);
    return (vec == null) ? null : (BAppSurrogate)vec.get(getPropertyName(type, name));
  }

  private static String getPropertyName(Type type, String name)
  {
    // The type's ':' becomes '_'. For example, type "mod:Foo" with name "abc" gives "mod_Foo_abc".
    return new StringBuffer().append(type.toString().replace(':', '_')).append('_').append(SlotPath.escape(name)).toString();
  }

////////////////////////////////////////////////////////////////
// Daemon Surrogate
////////////////////////////////////////////////////////////////

  public BDaemonSurrogate getDaemonSurrogate(boolean poll)
    throws ConnectException, AuthenticationException
  {
    // Cached in the host properties under "daemonSurrogate" and polled once when first created.
    BDaemonSurrogate daemon = (BDaemonSurrogate)getDaemonSession().getHostProperties().get("daemonSurrogate");
    boolean doCreate = false;
    if (daemon == null)
    {
      daemon = new BDaemonSurrogate(getDaemonSession());
      doCreate = true;
      getDaemonSession().getHostProperties().add("daemonSurrogate", daemon);
    }
    if (poll || doCreate)
    {
      try
      {
        daemon.poll();
      }
      catch(ConnectException e)
      {
        throw e;
      }
      catch(AuthenticationException e)
      {
        throw e;
      }
      catch(Exception e)
      {
        log.error("error processing daemon surrogate", e);
      }
    }
    return daemon;
  }
}
