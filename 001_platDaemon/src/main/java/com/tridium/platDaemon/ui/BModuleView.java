package com.tridium.platDaemon.ui;

import com.tridium.install.BDependency;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbView;

/**
 *  BModuleView is the default BWbView used for BModuleInstallable's in the
 * Workbench.  It gives the user a detailed view of the module's information.
 *
 */
public class BModuleView extends BWbView {
  public Type getType() { return TYPE; }
  public BModuleView() {
    BGridPane root = new BGridPane(1);
    root.setValign(BValign.top);
    root.setStretchColumn(0);
    root.setColumnAlign(BHalign.fill);

    // now make the top labels area...
    BGridPane gp = new BGridPane(2);
    gp.setStretchColumn(1);
    gp.setColumnGap(10);
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.fileName"),  fileNameLabel   = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.fileSize"),  fileSizeLabel   = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.moduleName"),  moduleNameLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.desc"),  descLabel   = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.version"),  versionLabel    = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "ModuleFileView.status"),   statusLabel     = new BLabel());

    // now assemble all the gray labels above the components they describe...
    root.add(null, gp);
    root.add(null, new BBorderPane(depsGrid = new BGridPane(1),
      LabelUtil.makeLabel(LexiconText.make(TYPE, "ModuleFileView.depsHeader"), true)));
    depsGrid.setHalign(BHalign.left);

    // now put it in a scroll...
    topScroll = new BScrollPane(new BBorderPane(new BEdgePane(null, null, null, null, root), 10,10,10,10));
    topScroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    topScroll.setViewportBackground(Theme.scrollPane().getControlBackground());
  }

  /** Update the views from the installable value. */
  protected void doLoadValue(BObject obj, Context cx) throws Exception {
    // Accepts a file, a module installable or a module part. Any other type fails the final cast.
    BModuleInstallable mi;
    BModulePart        mp;
    if (obj instanceof BIFile) {
      // A file is made into a new installable here, and no lease is taken in this branch.
      mi = BModuleInstallable.make((BIFile)obj, true, false);
      mp = mi.getModulePart();
    }
    else if (obj instanceof BModuleInstallable)
    {
      mi = (BModuleInstallable)obj;
      // The installable is leased with the largest int value before its module part is read.
      mi.lease(Integer.MAX_VALUE);
      mp = mi.getModulePart();
    }
    else {
      mp = (BModulePart)obj;
      // The installable is reached through the part and must be a module installable, or the cast
      // fails.
      mi = (BModuleInstallable)mp.getInstallable();
      mi.lease(Integer.MAX_VALUE);
    }

    fileNameLabel   .setText(mi.getInstallableFileName());
    fileSizeLabel  .setText(DaemonFileUtil.fileSize(mi.getInstallableFileSize()));
    moduleNameLabel .setText(mp.getPartName());
    descLabel      .setText(mp.getDescription());
    versionLabel    .setText(mp.getVersion().toString());
    statusLabel   .setText(mp.getStatus().toString(cx));

    // update dependencies...
    depsGrid.removeAll();
    // Dependency labels use plain toString() without the load context, unlike the status label
    // above.
    SlotCursor sc = mp.getDependencies().getProperties();
    while(sc.next()) {
      BDependency dep = (BDependency)sc.get();
      depsGrid.add(null, new BLabel(BImage.make(BPart.getPartTypeIcon(dep.getPartType())), dep.toString()));
    }

    // A new inset border pane wraps the same scroll pane on every load.
    setContent(new BBorderPane(topScroll, BBorder.inset, BInsets.DEFAULT));
  }

  /** The module file's name. */
  private BLabel fileNameLabel;

  /** The module file's size. */
  private BLabel fileSizeLabel;

  /** The module's part name. */
  private BLabel moduleNameLabel;

  /** The description of this module. */
  private BLabel descLabel;

  /** The version of this module. */
  private BLabel versionLabel;

  /** The module's status. */
  private BLabel statusLabel;

  /** The dependencies grid.  */
  private BGridPane depsGrid;

  /** The top scroll. */
  private BScrollPane topScroll;

/* >-------------------------------- Begin Baja Stuff -------------------------------< */

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BModuleView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
