package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.auth.BCnxHandler;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.sidebars.BNavSideBar;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * Workbench profile restricted to the platform administration tools and views.
 */
public class BPlatR2Profile
  extends BWbProfile
{

////////////////////////////////////////////////////////////////
// Inner class
////////////////////////////////////////////////////////////////

  public class OpenMenuController
      implements BAbstractButton.MenuController
  {
    public boolean isMenuDistinct() { return false; }

    /**
     * The menu is rebuilt on every request, so each one gets a new daemon connection handler.
     */
    public BMenu getMenu(BAbstractButton owner)
    {
      return makeOpenMenu();
    }
  }

////////////////////////////////////////////////////////////////
// Class Constructor
////////////////////////////////////////////////////////////////
  /**
   * Constructor that takes in the shell
   */
  public BPlatR2Profile(BWbShell shell)
  {
    super(shell);

  }
  
  /**
   * Default constructor.
   */
  public BPlatR2Profile()
  {
        
  }


////////////////////////////////////////////////////////////////
// Basic Workbench Layout Overrides
////////////////////////////////////////////////////////////////
  /**
   * Gets the application name "platAdminProfile".
   */
  public String getAppName()
  {
    return "platAdminProfile";
  }
////////////////////////////////////////////////////////////////
// Menu Bar Control
////////////////////////////////////////////////////////////////
  public BMenuBar makeMenuBar()
  {
    BMenuBar bar = super.makeMenuBar();
    // Assumes the shell is a BNiagaraWbShell. Any other shell fails here with a
    // ClassCastException.
    BNiagaraWbShell    shell    = (BNiagaraWbShell)getShell();

// File Menu
    BMenu file = (BMenu)bar.get("file");

    // Export and recent ords are removed. The open submenu keeps only the platform connection
    // entry.
    file.remove("export");
    file.remove("recentOrds");

    BMenu open = file.getSubMenu("open");
    open.keep(new String[] {"PlatformCnxType"});

// Edit Menu
    bar.remove("edit");

// Window Menu
    bar.remove("window");
    // Search and bookmarks are removed along with the window menu.
    bar.remove("search");
    bar.remove("bookmarks");

// Help Menu
    BMenu help = UiLexicon.bajaui().buildMenu("menu.help.label");
    help.add("onView", shell.commands.helpOnView);
    help.add("guideOnTarget", shell.commands.helpGuideOnTarget);
    help.add("sep1", new BSeparator());
    help.add("about", shell.commands.about);
    bar.set("help", help);

    return bar;
  }

  public BToolBar makeToolBar()
  {
    BToolBar toolBar = super.makeToolBar();

    // These buttons are fetched before removeAll so they can be re-added in a fixed order. Any
    // toolbar entry not re-added here is dropped.
    BAbstractButton back = (BAbstractButton)toolBar.get("back");
    BAbstractButton forward = (BAbstractButton)toolBar.get("forward");
    BAbstractButton upLevel = (BAbstractButton)toolBar.get("upLevel");
    BAbstractButton home = (BAbstractButton)toolBar.get("home");
    BAbstractButton save = (BAbstractButton)toolBar.get("save");
    BAbstractButton refresh = (BAbstractButton)toolBar.get("refresh");

    toolBar.removeAll();

    toolBar.add("back", back);
    toolBar.add("forward", forward);
    toolBar.add("upLevel", upLevel);
    toolBar.add("home", home);

    toolBar.add(null, new BSeparator());
    toolBar.add("refresh", refresh);

    toolBar.add("save", save);

    // Open uses the shell's open command, but its drop-down comes from makeOpenMenu through
    // OpenMenuController.
    toolBar.add("open", ((BNiagaraWbShell)getShell()).commands.open).setMenuController(new OpenMenuController());
    
    return toolBar;
  }

  public BMenu makeOpenMenu()
  {
      BNiagaraWbShell    shell    = (BNiagaraWbShell)getShell();
      BMenu menu = UiLexicon.bajaui().buildMenu("menu.open.label");
      BCnxHandler daemonHandler = new BDaemonCnxHandler();
      // Platform connections are offered only through the daemon connection handler.
      BCnxHandler.CnxCommand cmd = new BCnxHandler.CnxCommand(shell, "PlatformCnxType", 
          new BCnxHandler[]{daemonHandler});
      menu.add(cmd.getKeyBase() + "?", cmd);
      return menu;
  }

  public BWbLocatorBar makeLocatorBar()
  {
    // No locator bar is supplied for this profile.
    return null;
  }

  /**
   * Only the general options and the R2 platform tool options are shown.
   */
  public boolean hasUserOptions(TypeInfo ti)
  {          
    // The type spec must match exactly. Every other options type is hidden.
    return ti.getTypeSpec().equals(BTypeSpec.make("workbench:GeneralOptions")) || ti.getTypeSpec().equals(BTypeSpec.make("platDaemon:R2PlatformToolOptions"));
  } 
////////////////////////////////////////////////////////////////
// Permissions
////////////////////////////////////////////////////////////////
  /**
   *  Returns true if the user can see the #Tool# underneath
   *  the #Tools# category and the File/tools menu.
   *
   *@param  ta  TypeInfo of the #Tool#
   */
  public boolean hasTool(TypeInfo ta)
  {
    BTypeSpec spec = ta.getTypeSpec();

    // This is a linear scan over allowedTools. A tool whose spec is not listed is hidden.
    for (int i = 0; i < allowedTools.length; i++)
    {
      if (allowedTools[i].equals(spec))
        return true;
    }

    return false;
  }

  public boolean hasTools()
  {
    return true;
  }

  /**
   *  Returns true if the user can see #View#
   *  underneath the Views category and in all View
   *  selection dialogs.
   *
   *@param  obj  Object the view is for
   *@param  ai   AgentInfo for the #View#
   */
  public boolean hasView(BObject obj, AgentInfo ai)
  {
    // Views are matched only on the agent's type spec. The obj argument does not affect the
    // result.
    BTypeSpec agentSpec = ai.getAgentType().getTypeSpec();
    for (int i = 0; i < allowedViews.length; i++)
    {
      if (allowedViews[i].equals(agentSpec))
        return true;
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// Sidebar Control
////////////////////////////////////////////////////////////////
  /**
   *  The side bar category is never shown.
   */
  public boolean hasSideBar()
  {
    return false;
  }

  /**
   * No side bar type is shown.
   */
  public boolean hasSideBar(TypeInfo ti)
  {
    return false;
  }

  /**
   *  Set the default side bars to be loaded into the workbench.
   */
  public BWbSideBar[] getDefaultSideBars()
  {
    return new BWbSideBar[] {new BNavSideBar()};
  }
  /**
    *  Returns the Ord to the workbench start page.
   */
  public BOrd getStartOrd()
  {
    // The start page and the home page are both the about page.
    return BOrd.make("workbench:/help/about.html");
  }

  /**
    *  Returns the Ord to the workbench home page.
   */
  public BOrd getHomeOrd()
  {
    return BOrd.make("workbench:/help/about.html");
  }
  /**
   * Returns the backups directory, or the system home if there is none.
   */
   public static BIFile getBackupDirectory()
   {
      // Falls back to the system home when the "!backups" path cannot be found.
      BIFile bd = BFileSystem.INSTANCE.findFile(new FilePath("!backups"));
      if (bd == null)
         bd = BFileSystem.INSTANCE.getSysHome();
      return bd;
   }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
   private static final BTypeSpec[] allowedTools =
   {
      BTypeSpec.make("platform:LicenseDatabaseTool"),
      BTypeSpec.make("workbench:ManageCredentialsTool")
   }; 
   
   /**
    * The trailing comma after the last entry is legal Java and adds no element.
    */
   private static final BTypeSpec[] allowedViews =
   {
      BTypeSpec.make("platform:WorkbenchLicenseManager"),
      BTypeSpec.make("platDaemon:R2PlatformTool"),
      BTypeSpec.make("platDaemon:PlatformSessionListView"),
      BTypeSpec.make("platDaemon:TcpIpConfiguration"),
      BTypeSpec.make("platDaemon:SoftwareManager"),
      BTypeSpec.make("platDaemon:LicenseManager"),
      BTypeSpec.make("platDaemon:PlatformAdministration"),
      BTypeSpec.make("platDaemon:DistInstaller"),
      BTypeSpec.make("platDaemon:ApplicationDirector"),
      BTypeSpec.make("platDaemon:FileTransferClient"),
      BTypeSpec.make("html:WbHtmlView"),
      BTypeSpec.make("workbench:PropertySheet"),
      BTypeSpec.make("workbench:JobServiceManager"),      
      BTypeSpec.make("chart:ResourceManager"),
      
   };

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatR2Profile.class);


}
