package com.tridium.platDaemon.ui;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.UnmeetableDependency;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BDistributionFile;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.gx.BImage;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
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
 *  BDistributionView is the default BWbView used for BDistribution and BDistributionFile
 * objects in the Workbench.  It gives the user a detailed view of the distribution
 * file's summary information.
 */
public class BDistributionView extends BWbView {
  public Type getType() { return TYPE; }

  /**
   * Construct with an optional list of UnmeetableDependency's; these are
   * marked in the dependency list.
   */
  public BDistributionView() { this(null); }
  /**
   * Unmeetable dependencies are keyed by part spec so doLoadValue can match them against the
   * distribution's dependencies. A null array marks nothing, and a later entry with the same part
   * spec replaces an earlier one.
   */
  public BDistributionView(UnmeetableDependency[] u) {
    if (u != null)
      for(int i=0; i<u.length; ++i)
        unmeetableDepByPartSpec.put(u[i].dependency.getPartSpec(),
        u[i]);

    BGridPane root = new BGridPane(1);
    root.setStretchColumn(0);
    root.setColumnAlign(BHalign.fill);
    root.setValign(BValign.top);

    // now make the top labels area...
    BGridPane gp = new BGridPane(2);
    gp.setStretchColumn(1);
    gp.setValign(BValign.top);
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.fileName"),     fileNameLabel     = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.fileSize"),     fileSizeLabel     = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.distName"), distNameLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.desc"),     descLabel         = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.version"),  versionLabel      = new BLabel());

    // now assemble all the gray labels above the components they describe...
    root.add(null, gp);
    root.add(null, new BBorderPane(partsGrid = new BGridPane(1),
      LabelUtil.makeLabel(LexiconText.make(TYPE, "DistributionFileView.partsHeader"), true)));
    partsGrid.setHalign(BHalign.left);
    root.add(null, new BBorderPane(depsGrid = new BGridPane(1),
      LabelUtil.makeLabel(LexiconText.make(TYPE, "DistributionFileView.depsHeader"), true)));
    depsGrid.setHalign(BHalign.left);
    root.add(null, new BBorderPane(exclGrid = new BGridPane(1),
      LabelUtil.makeLabel(LexiconText.make(TYPE, "DistributionFileView.exclHeader"), true)));
    exclGrid.setHalign(BHalign.left);
    notesLabel = new BLabel();
    notesLabel.setHalign(BHalign.left);

    // now put it in a scroll...
    topScroll = new BScrollPane(new BBorderPane(new BEdgePane(null, notesLabel, null, null, root), 4,4,4,4));
    topScroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    topScroll.setViewportBackground(Theme.scrollPane().getControlBackground());
  }

  /** Figure out the distribution object, then do the updates. */
  protected void doLoadValue(BObject obj, Context cx) throws Exception {
    // A distribution file is turned into a distribution with makeDistribution(false). Anything
    // else is cast directly, so only these two types can be loaded.
    BDistribution dist;
    if (obj instanceof BDistributionFile)
      dist = ((BDistributionFile)obj).makeDistribution(false);
    else dist = (BDistribution)obj;

    fileNameLabel.setText(dist.getInstallableFileName());
    fileSizeLabel.setText(DaemonFileUtil.fileSize(dist.getInstallableFileSize()));
    distNameLabel.setText(dist.getInstallableName());
    descLabel.setText(dist.getDescription());
    versionLabel.setText(dist.getVersion().toString());

    // make a map of all the exclusions, first...
    Map exmap = new HashMap();
    // Exclusions are keyed by part spec. If two share a spec, only the last one is kept and shown.
    BDependency[] allExcl = dist.getAllExclusions();
    for (int i = 0; i < allExcl.length; i++)
      exmap.put(allExcl[i].getPartSpec(), allExcl[i]);

    // now, update dependencies, removing them from the exclusion map as they are displayed...
    depsGrid.removeAll();
    BDependency[] dep   = dist.getAllDependencies();
    boolean     unmet = false;
    for(int i = 0; i < dep.length; ++i) {
      UnmeetableDependency ud     = (UnmeetableDependency)unmeetableDepByPartSpec.get(dep[i].getPartSpec());
      // Removing the exclusion here keeps a matched exclusion from also appearing in the
      // exclusions grid below. The exclusion reaches the dependency's label through an "exclusion"
      // facet on the context.
      BDependency          excl   = (BDependency)exmap.remove(dep[i].getPartSpec());
      Context              icx    = (excl == null) ? cx : new BasicContext(cx, BFacets.make("exclusion", excl));
      String               label;
      if (ud == null)
        label = dep[i].toString(icx);
      else {
        unmet = true;
        // The asterisk marks the entry that the unmeetable footer, added after the loop, refers
        // to.
        label = ud.toString(icx) + "*";
      }
      depsGrid.add(null, new BLabel(BImage.make(BPart.getPartTypeIcon(dep[i].getPartType())), label));
    }

    // The footer is added only when at least one dependency matched an unmeetable entry.
    if (unmet)
      depsGrid.add(null, new BLabel(getLexicon().getText("DistributionView.unmeetable.footer")));

    // can always clear the exclusions list...
    exclGrid.removeAll();

    // any exclusions left in the map were not matched to a dependency; list them as well...
    boolean excl = false;
    Collection exValues = exmap.values();
    // Only exclusions left unmatched by the dependency loop remain here. HashMap order is not
    // fixed, so their display order may vary.
    for(Iterator itr = exValues.iterator(); itr.hasNext();) {
      excl = true;
      BDependency d = (BDependency) itr.next();
      // These are labeled with plain toString(), without the load context, and marked with the
      // asterisk the exclusions footer explains.
      exclGrid.add(null, new BLabel(BImage.make(BPart.getPartTypeIcon(d.getPartType())), d.toString() + "*"));
    }
    if (excl)
      exclGrid.add(null, new BLabel(getLexicon().getText("DistributionView.excl.footer")));

    // finally, update the parts
    partsGrid.removeAll();
    boolean  noInst   = false;
    SlotCursor sc       = dist.getParts().getProperties();
    while(sc.next()) {
      BPart part = (BPart)sc.get();
      partsGrid.add(null, new BLabel(BImage.make(BPart.getPartTypeIcon(part.getType())),
              BVersion.formatNameVersion(part, cx)));
      // Set by any part, so a single part in the distribution is enough to show the
      // not-installable note.
      noInst = true;
    }
    // any parts in a distribution are treated as not installable
    if (noInst)
      notesLabel.setText(getLexicon().getText("DistributionView.notInstallableMessage"));
    else notesLabel.setText("");
    // The same scroll pane is reused on every load; only the grids and labels inside it are
    // refilled.
    setContent(topScroll);
  }

  /** The distribution file's name. */
  private BLabel fileNameLabel;

  /** The distribution file's size. */
  private BLabel fileSizeLabel;

  /** The distribution's installable name. */
  private BLabel distNameLabel;

  /** The description of this distribution. */
  private BLabel descLabel;

  /** The version of this distribution. */
  private BLabel versionLabel;

  /** The dependencies, exclusions and parts grids. */
  private BGridPane depsGrid, exclGrid, partsGrid;

  /** The top scroll. */
  private BScrollPane topScroll;

  private BLabel notesLabel;
  
  /** Map of UnmeetableDependency's by dependency part spec. */
  private Map unmeetableDepByPartSpec = new HashMap();
    
/* >-------------------------------- Begin Baja Stuff -------------------------------< */

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BDistributionView.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
