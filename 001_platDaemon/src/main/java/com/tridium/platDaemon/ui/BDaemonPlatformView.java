/*
 * Workbench view of a daemon platform that shows host name, port, host id, OS, architecture,
 * module content and VM as label rows, then its modules and other parts as one-column lists. The
 * constructor lays out every row once with empty labels, and doLoadValue fills them each time a
 * value is loaded, clearing the two lists first. The grid can be passed in by a caller and is
 * handed back by getGridPane.
 */
package com.tridium.platDaemon.ui;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BGenericPart;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BOsPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbComponentView;

public class BDaemonPlatformView
  extends BWbComponentView
{
  public BDaemonPlatformView()
  {
    // The other constructor stores the grid first, so the alignment set here applies to the grid
    // that already holds every row.
    this(new BGridPane(2));
    grid.setRowAlign(BValign.top);
    grid.setHalign(BHalign.left);
  }
  
  /**
   * Unlike the default constructor, this one leaves the given grid's alignment as the caller set
   * it.
   */
  public BDaemonPlatformView(BGridPane grid)
  {
    this.grid = grid;
    
    // Each call pairs a caption with a label kept in a field, so doLoadValue can set its text
    // later.
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.hostName"),
                        hostNameLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.port"),
                        portLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid,
                        LexiconText.make(TYPE, "DaemonPlatformView.hostId"),
                        hostIdLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid,  
                        LexiconText.make(TYPE, "DaemonPlatformView.os"),
                        osLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.arch"),
                        archLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.moduleContent"),
                        moduleContentLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.vm"),
                        vmLabel = new BLabel());

    // Modules and other parts each get their own one-column grid, so each entry sits on its own
    // row beside a single caption.
    modulesGrid = new BGridPane(1);
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.modules"),
                        modulesGrid);

    otherGrid = new BGridPane(1);
    LabelUtil.addLabelWidgetPair(grid, 
                        LexiconText.make(TYPE, "DaemonPlatformView.other"),
                        otherGrid);
    
    BScrollPane scrollPane = new BScrollPane(grid);
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.never);
    
    BEdgePane content = new BEdgePane(null, null, null, null, scrollPane);
    setContent(content);
  }
  
  protected void doLoadValue(BObject value, Context context)
  {
    BDaemonPlatform daemonPlatform = (BDaemonPlatform)value;
    
    // The platform is leased with argument 7 before its OS, VM, module and other parts are read.
    daemonPlatform.lease(7);
    
    BOsPart os = daemonPlatform.getOsPart();

    String osName;
    // A null or blank description falls back to the part name. For example, a description of "  "
    // trims to length 0, so the OS part name is shown instead.
    if ((osName = os.getDescription()) == null || osName.trim().length() == 0)
      osName = os.getPartName();
    
    hostNameLabel.setText(daemonPlatform.getHostName());
    portLabel.setText("" +daemonPlatform.getPort());
    hostIdLabel.setText(daemonPlatform.getHostId());
    osLabel.setText(BVersion.formatNameVersion(osName, os.getVersion(), context));
    archLabel.setText(daemonPlatform.getArchPart().getPartName());
    moduleContentLabel.setText("" +daemonPlatform.getModuleContent());
    
    
    BVmPart vmPart = daemonPlatform.getVmPart();
    String vmText;
    // A missing VM part shows the lexicon none text, and one marked unspecified shows the
    // unspecified label. Otherwise the name and version are formatted together.
    if (vmPart == null)
      vmText = getLexicon().getText("DaemonPlatformView.noneValue");
    else if (vmPart.getUnspecified())
      vmText = getLexicon().getText("DaemonPlatformView.unspecifiedVm.label");
    else
      vmText = BVersion.formatNameVersion(vmPart.getPartName(), vmPart.getVersion(), context);
    vmLabel.setText(vmText);
    
    // The module list is initialised before its modules are read, and the grid is cleared so a
    // reload does not stack entries from the previous value.
    daemonPlatform.getModuleList().init();
    modulesGrid.removeAll();
    for (SlotCursor c = daemonPlatform.getModuleList().getModules().getProperties(); c.next(); )
    {
      BModuleInstallable installable = (BModuleInstallable)c.get();
      BModulePart mod = installable.getModulePart();
      modulesGrid.add(null, new BLabel(BVersion.formatNameVersion(mod, context)));
    }
    
    Property[] partProps = daemonPlatform.getOtherParts().getPropertiesArray();
    otherGrid.removeAll();
    // With no other parts, the list shows a single none label instead of being left empty.
    if (partProps.length == 0)
    {
      otherGrid.add(null, new BLabel(getLexicon().getText("DaemonPlatformView.noneValue")));
    }
    else
    {
      for (int i = 0; i < partProps.length; i++)
      {
        BGenericPart gp = (BGenericPart)daemonPlatform.getOtherParts().get(partProps[i]);
        otherGrid.add(null, new BLabel(BVersion.formatNameVersion(gp, context)));
      }
    }
  }
  
  /**
   * Returns the grid holding every row, including a grid that was passed to the second
   * constructor.
   */
  public BGridPane getGridPane()
  {
    return grid;
  }
  
  private BLabel hostNameLabel;
  private BLabel portLabel;
  private BLabel hostIdLabel;
  private BLabel osLabel;
  private BLabel archLabel;
  private BLabel moduleContentLabel;
  private BLabel vmLabel;
  private BGridPane modulesGrid, otherGrid;

  private BGridPane grid;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(com.tridium.platDaemon.ui.BDaemonPlatformView.class);
}
