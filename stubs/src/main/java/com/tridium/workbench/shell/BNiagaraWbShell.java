/*
 * Stand-in for Niagara's com.tridium.workbench.shell.BNiagaraWbShell: the
 * Workbench window with its standard commands, from which a profile builds
 * the menu bar and tool bar. The headless Workbench shows neither: its
 * commands are named only and do nothing. The profile says which views it
 * offers.
 */
package com.tridium.workbench.shell;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.auth.BCnxHandler;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

public abstract class BNiagaraWbShell
  extends BWbShell
{
  public final Commands commands = new Commands(this);

  public BWbProfile getProfile() { return profile; }

  public void setProfile(BWbProfile profile) { this.profile = profile; }

  private BWbProfile profile = new BWbProfile(this);

  public static class Commands
  {
    Commands(BWbShell shell)
    {
      this.shell = shell;
      back = new Command(shell, "Back");
      forward = new Command(shell, "Forward");
      upLevel = new Command(shell, "Up Level");
      home = new Command(shell, "Home");
      refresh = new Command(shell, "Refresh");
      save = new Command(shell, "Save");
      open = new Command(shell, "Open");
      exit = new Command(shell, "Exit");
      helpOnView = new Command(shell, "On View");
      helpGuideOnTarget = new Command(shell, "Guide On Target");
      about = new Command(shell, "About");
    }

    public BToolBar makeToolBar()
    {
      BToolBar bar = new BToolBar();
      bar.add("back", back);
      bar.add("forward", forward);
      bar.add("upLevel", upLevel);
      bar.add("home", home);
      bar.add("refresh", refresh);
      bar.add("save", save);
      bar.add("open", open);
      return bar;
    }

    /** The menus file (open, export, recent ords, exit), edit, search, bookmarks, window and help. */
    public BMenuBar makeMenuBar()
    {
      BMenu openMenu = new BMenu("Open");
      openMenu.add("openOrd", new Command(shell, "Open Ord"));
      openMenu.add("PlatformCnxType", new BCnxHandler.CnxCommand(shell, "PlatformCnxType", new BCnxHandler[] { new BDaemonCnxHandler() }));
      BMenu file = new BMenu("File");
      file.add("open", new BSubMenuItem(openMenu));
      file.add("export", new Command(shell, "Export"));
      file.add("recentOrds", new BSubMenuItem(new BMenu("Recent Ords")));
      file.add("exit", exit);
      BMenuBar bar = new BMenuBar();
      bar.add("file", file);
      for (String m : new String[] { "edit", "search", "bookmarks", "window" }) bar.add(m, new BMenu(m));
      BMenu help = new BMenu("Help");
      help.add("about", about);
      bar.add("help", help);
      return bar;
    }

    private final BWbShell shell;
    public final Command back, forward, upLevel, home, refresh, save, open, exit, helpOnView, helpGuideOnTarget, about;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
}
