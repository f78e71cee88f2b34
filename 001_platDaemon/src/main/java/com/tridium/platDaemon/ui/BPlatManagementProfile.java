/*
 * Narrows the workbench shell to platform administration. It sets the brand title and splash, and
 * builds a file menu whose connect command offers only daemon connections. It removes the window,
 * search and bookmarks menus and the open and home toolbar buttons, and it turns off the locator
 * bar and side bar. Options, tools and views are allowed only when their type spec matches fixed
 * lists, and the start and home locations both point to the same help page.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.auth.BCnxHandler;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WbMain;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

/**
 * PlatManagementpProfile
 *
 */


public class BPlatManagementProfile
  extends BWbProfile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatManagementProfile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BPlatManagementProfile(BWbShell shell)
  {
    super(shell);
    // These are static fields on WbMain, so building this profile changes the title and splash for
    // the whole process.
    WbMain.brandTitle = "Platform Administration Tool";
    WbMain.brandSplash = "module://workbench/com/tridium/workbench/media/splash_platAdmin.png";
  }

  public String getAppName() { return "platAdminProfile"; }


  public BMenuBar makeMenuBar()
  {
    BMenuBar menubar       = super.makeMenuBar();
    BNiagaraWbShell shell = (BNiagaraWbShell)getShell();

    // file menu
    BMenu fileMenu = UiLexicon.bajaui().buildMenu("menu.file.label");
    // The connect command is given a single daemon connection handler, so it offers no other
    // connection types.
    BCnxHandler.CnxCommand cx = new BCnxHandler.CnxCommand(shell, "PlatformCnxType", new BCnxHandler[] {new BDaemonCnxHandler()} );

    // The slot name is the command's key base followed by "?".
    fileMenu.add(cx.getKeyBase()+"?", cx);
    fileMenu.add("sep1", new BSeparator());
    fileMenu.add("exit", shell.commands.exit);

    // set replaces the shell's default file menu with this reduced one.
    menubar.set("file", fileMenu);

    // NO window menu
    menubar.remove("window");

    // NO search menu
    menubar.remove("search");

    // NO bookmarks
    menubar.remove("bookmarks");

    // help menu
    BMenu helpMenu = UiLexicon.bajaui().buildMenu("menu.help.label");
    // The help menu is rebuilt with only the view help, guide and about entries.
    helpMenu.add("onView", shell.commands.helpOnView);
    helpMenu.add("guideOnTarget", shell.commands.helpGuideOnTarget);
    helpMenu.add("sep1", new BSeparator());
    helpMenu.add("about", shell.commands.about);
    menubar.set("help", helpMenu);

    return menubar;
  }

////////////////////////////////////////////////////////////////
// ToolBar
////////////////////////////////////////////////////////////////

  public BToolBar makeToolBar()
  {
    // Starts from the shell's standard toolbar and removes entries by name.
    BNiagaraWbShell s  = (BNiagaraWbShell)getShell();
    BToolBar toolbar  = s.commands.makeToolBar();
    toolbar.remove("open");
    toolbar.remove("home");
    return toolbar;
  }

////////////////////////////////////////////////////////////////
// LocatorBar
////////////////////////////////////////////////////////////////

  public BWbLocatorBar makeLocatorBar()
  {
    return null  ;
  }

////////////////////////////////////////////////////////////////
// Option
////////////////////////////////////////////////////////////////

  public boolean hasUserOptions(TypeInfo info)
  {
    // Only the workbench general options are offered to the user.
    return info.getTypeSpec().equals(BTypeSpec.make("workbench:GeneralOptions"));
  }

////////////////////////////////////////////////////////////////
// Tool
////////////////////////////////////////////////////////////////

  public boolean hasTools() { return true; }

  /**
   * A tool is shown only when its type spec exactly equals an entry in allowedTools; any other
   * type is rejected.
   */
  public boolean hasTool(TypeInfo ti) {
    BTypeSpec spec = ti.getTypeSpec();
    for(int i=0; i<allowedTools.length; ++i)
    {
      if (allowedTools[i].equals(spec)) return true;
    }
    return false;
  }

  /** only show requested types */
  private static final BTypeSpec[] allowedTools =
    new BTypeSpec[] {
      BTypeSpec.make("platform:LicenseDatabaseTool"),
    };

////////////////////////////////////////////////////////////////
// SideBar
////////////////////////////////////////////////////////////////

  public boolean hasSideBar() { return false; }

////////////////////////////////////////////////////////////////
// Views
////////////////////////////////////////////////////////////////

  public boolean hasView(BObject obj, AgentInfo ai)
  {
    // The decision uses only the view's agent type spec, never obj, and any type missing from
    // allowedViews is hidden.
    BTypeSpec spec = ai.getAgentType().getTypeSpec();
    for(int i=0; i<allowedViews.length; ++i)
    {
      if (allowedViews[i].equals(spec)) return true;
    }
    return false;
  }

  /** only show requested views */
  private static final BTypeSpec[] allowedViews =
    new BTypeSpec[] {
      BTypeSpec.make("platform:WorkbenchLicenseManager"),
      BTypeSpec.make("platDaemon:PlatformSessionListView"),
      BTypeSpec.make("platDaemon:TcpIpConfiguration"),
      BTypeSpec.make("platDaemon:StationCopier"),
      BTypeSpec.make("platDaemon:SoftwareManager"),
      BTypeSpec.make("platDaemon:LicenseManager"),
      BTypeSpec.make("platDaemon:PlatformAdministration"),
      BTypeSpec.make("platDaemon:LexiconInstaller"),
      BTypeSpec.make("platDaemon:DistInstaller"),
      BTypeSpec.make("platDdns:DdnsConfigurationView"),
      BTypeSpec.make("platDaemon:ApplicationDirector"),
      BTypeSpec.make("html:WbHtmlView"),
      BTypeSpec.make("platGprs:GprsConfigurationView"),
    };

////////////////////////////////////////////////////////////////
// Ord
////////////////////////////////////////////////////////////////

  public BOrd getStartOrd() { return BOrd.make("workbench:/help/about.html"); }

  /**
   * Home and start both open the same about page.
   */
  public BOrd getHomeOrd() { return BOrd.make("workbench:/help/about.html"); }

}
