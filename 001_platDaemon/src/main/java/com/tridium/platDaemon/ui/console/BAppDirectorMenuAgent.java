/*
 * Builds a context menu for a daemon session with one submenu for each application surrogate the
 * session reports. Each submenu holds start, stop, restart, kill and output commands bound to that
 * application, and shows the application's icon. makeSessionMenu treats the session as a
 * BDaemonSession, fetches all surrogates once, and hands each one to addAppItem.
 */
package com.tridium.platDaemon.ui.console;

import com.tridium.platDaemon.SessionSurrogates;
import com.tridium.platDaemon.ui.appsurrogate.KillCommand;
import com.tridium.platDaemon.ui.appsurrogate.OutputDialogCommand;
import com.tridium.platDaemon.ui.appsurrogate.RestartCommand;
import com.tridium.platDaemon.ui.appsurrogate.StartCommand;
import com.tridium.platDaemon.ui.appsurrogate.StopCommand;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.BSessionNavNodeMenuAgent;

import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;

public class BAppDirectorMenuAgent
  extends BSessionNavNodeMenuAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final BAppDirectorMenuAgent  INSTANCE = new BAppDirectorMenuAgent();
  public static final Type TYPE = Sys.loadType(BAppDirectorMenuAgent.class);
  
  @Override
  protected BMenu makeSessionMenu(BWidget context, BISession session)
  {
    BMenu menu = new BMenu();
    // The cast assumes the agent is only asked about daemon sessions; any other BISession fails
    // here with a ClassCastException.
    SessionSurrogates surrogates = new SessionSurrogates((BDaemonSession)session);
    try
    {
      // If no applications are reported, the loop adds nothing and an empty menu is returned.
      BAppSurrogate[] apps = surrogates.getAll();
      for (int i = 0; i < apps.length; i++)
      {
        addAppItem(menu, apps[i], context, (BDaemonSession)session);
      }
    } catch (RuntimeException re)
    {
      // Unchecked exceptions are rethrown as they are, so only checked failures from getAll are
      // wrapped below.
      throw re;
    } catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    return menu;
  }

  private void addAppItem(BMenu menu, BAppSurrogate app, BWidget context, BDaemonSession session)
  {
    // The submenu label is the application's name, so applications are told apart only by name in
    // the menu.
    BMenu appMenu = new BMenu(app.getAppName());

    // Each command is bound to the application through setApp, and the order of the adds fixes the
    // order of the items in the menu.
    StartCommand startCommand = new StartCommand(context, null);
    startCommand.setApp(app);
    appMenu.add(null, new BActionMenuItem(startCommand), null);
    StopCommand stopCommand = new StopCommand(context);
    stopCommand.setApp(app);
    appMenu.add(null, new BActionMenuItem(stopCommand), null);
    RestartCommand restartCommand = new RestartCommand(context, null);
    restartCommand.setApp(app);
    appMenu.add(null, new BActionMenuItem(restartCommand), null);
    KillCommand killCommand = new KillCommand(context);
    killCommand.setApp(app);
    appMenu.add(null, new BActionMenuItem(killCommand), null);
    OutputDialogCommand outputCommand = new OutputDialogCommand(context);
    // Unlike the other commands, the output command also receives the session, which is set before
    // the application is loaded into it.
    outputCommand.setSession(session);
    outputCommand.loadApp(app);
    appMenu.add(null, new BActionMenuItem(outputCommand), null);
    
    BSubMenuItem item = new BSubMenuItem(appMenu);
    item.setImage(BImage.make(app.getIcon()));
    
    menu.add(null, item, null);
  }
}
