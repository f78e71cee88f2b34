/*
 * Shows the details of one selected part in three stacked sections: the part itself, its
 * installable file, and its dependencies. The constructor builds every section and label once.
 * loadValue then places one of three prebuilt panes (module grid, generic part grid, or
 * unspecified-VM note) in the center of partPaneHolder, and either instPane or an empty widget in
 * instPaneHolder. It refills the labels and replaces the dependency content. Current and available
 * columns are filled separately from currentPart and availPart, with "-" shown for a missing side,
 * and the pane is relaid out at the end.
 */
package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDependency;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.LabelUtil;

import java.io.IOException;
import java.util.Iterator;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

public class BPartDetailsPane
  extends BGridPane
{

////////////////////////////////////////////////////////////////
// BajaObject lifecycle
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPartDetailsPane.class);
  public Type getType() { return TYPE; }

  /**
   * The center of this holder is swapped by loadValue between modulePane, partPane and
   * unspecifiedVmPane, so only one part section is ever visible.
   */
  private BEdgePane partPaneHolder;
  private BBorderPane modulePane;
  private BLabel moduleBorderLabel;
  private BLabel moduleDesc;
  private BLabel moduleCurrentVersion;
  private BLabel moduleAvailVersion;
  private BLabel moduleCurrentStatus;
  private BLabel moduleAvailStatus;
  private BLabel moduleCurrentJace;
  private BLabel moduleAvailJace;
  private BBorderPane partPane;
  private BLabel partBorderLabel;
  private BLabel partDesc;
  private BLabel partCurrentVersion;
  private BLabel partAvailVersion;
  /**
   * Built once in the constructor but never added directly; it appears only when loadValue puts it
   * into partPaneHolder.
   */
  private BBorderPane unspecifiedVmPane;
  /**
   * The center is instPaneNull when there is no installable and instPane otherwise, so the
   * installable section vanishes rather than showing stale values.
   */
  private BEdgePane instPaneHolder;
  private BNullWidget instPaneNull;
  private BBorderPane instPane;
  private BLabel instPath;
  private BLabel instSize;
  private BBorderPane reqPane;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BPartDetailsPane()
  {
    // A single column stacks the sections in add order: the part holder, then the installable
    // holder, then the dependency border.
    super(1);
    setStretchColumn(0);
    setColumnAlign(BHalign.fill);
    setValign(BValign.top);

    BGridPane moduleGrid = new BGridPane(3);
    moduleGrid.setValign(BValign.top);
    moduleGrid.setColumnGap(10);
    moduleGrid.setRowGap(6);
    moduleGrid.setStretchColumn(2);
    moduleGrid.setColumnAlign(BHalign.left);
    // The empty third widget pads the description row so it fills all three grid cells and the
    // following rows stay aligned.
    addTriple(moduleGrid, LexiconText.make(TYPE, "PartDetailsPane.label.partDescription"), moduleDesc = new BLabel(), new BNullWidget());
    // The spacer occupies the label column, so the two headings sit above the current and
    // available value columns.
    moduleGrid.add("moduleGridUpperLeftSpacer", new BNullWidget());
    moduleGrid.add("moduleGridCurrentHeading", LabelUtil.makeLabel(LexiconText.make(TYPE, "PartDetailsPane.column.currentVersion"), true));
    moduleGrid.add("moduleGridAvailHeading", LabelUtil.makeLabel(LexiconText.make(TYPE, "PartDetailsPane.column.availableVersion"), true));
    addTriple(moduleGrid, LexiconText.make(TYPE, "PartDetailsPane.label.partVersion"), moduleCurrentVersion = new BLabel(), moduleAvailVersion = new BLabel());
    addTriple(moduleGrid, LexiconText.make(TYPE, "PartDetailsPane.label.moduleStatus"), moduleCurrentStatus = new BLabel(), moduleAvailStatus = new BLabel());
    addTriple(moduleGrid, LexiconText.make(TYPE, "PartDetailsPane.label.moduleJace"), moduleCurrentJace = new BLabel(), moduleAvailJace = new BLabel());

    modulePane = new BBorderPane(moduleGrid);
    // The border label starts empty and is given the label and part name on each loadValue.
    modulePane.setLabel(moduleBorderLabel = LabelUtil.makeLabel("", true));

    BGridPane partGrid = new BGridPane(3);
    partGrid.setValign(BValign.top);
    partGrid.setColumnGap(10);
    partGrid.setRowGap(6);
    partGrid.setStretchColumn(2);
    partGrid.setColumnAlign(BHalign.left);
    addTriple(partGrid, LexiconText.make(TYPE, "PartDetailsPane.label.partDescription"), partDesc = new BLabel(), new BNullWidget());
    partGrid.add("partGridUpperLeftSpacer", new BNullWidget());
    partGrid.add("partGridCurrentHeading", LabelUtil.makeLabel(LexiconText.make(TYPE, "PartDetailsPane.column.currentVersion"), true));
    partGrid.add("partGridAvailHeading", LabelUtil.makeLabel(LexiconText.make(TYPE, "PartDetailsPane.column.availableVersion"), true));
    addTriple(partGrid, LexiconText.make(TYPE, "PartDetailsPane.label.partVersion"), partCurrentVersion = new BLabel(), partAvailVersion = new BLabel());

    partPane = new BBorderPane(partGrid);
    partPane.setLabel(partBorderLabel = LabelUtil.makeLabel("", true));

    // The holder starts out showing partPane; loadValue replaces its center on every call.
    add(null, partPaneHolder = new BEdgePane(null, null, null, null, partPane));

    BGridPane instGrid = new BGridPane(2);
    instGrid.setValign(BValign.top);
    instGrid.setColumnGap(10);
    instGrid.setRowGap(6);
    instGrid.setStretchColumn(1);
    instGrid.setColumnAlign(BHalign.left);
    LabelUtil.addLabelWidgetPair(instGrid, LexiconText.make(TYPE, "PartDetailsPane.label.installablePath"), instPath = new BLabel());
    LabelUtil.addLabelWidgetPair(instGrid, LexiconText.make(TYPE, "PartDetailsPane.label.installableSize"), instSize = new BLabel());
    instPane = new BBorderPane(instGrid, getLexicon().getText("PartDetailsPane.section.installable"));
    instPaneNull = new BNullWidget();
    // The installable section starts out empty until a load supplies an installable.
    add(null, instPaneHolder = new BEdgePane(null, null, null, null, instPaneNull));

    // The dependency border starts with an empty widget; its content is replaced by a new indent
    // pane on each load.
    add(null, reqPane = new BBorderPane(new BNullWidget(), getLexicon().getText("PartDetailsPane.section.depend")));

    BFlowPane vmFlow = new BFlowPane(BHalign.left);
    vmFlow.add(null, new BLabel(Lexicon.make("platform").getText("unspecifiedVm.description")));
    // The description text comes from the "platform" lexicon rather than this type's own lexicon.
    unspecifiedVmPane = new BBorderPane(vmFlow, getLexicon().getText("SoftwareManager.type.vm"));
  }

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public void loadValue(BPart currentPart, BPart availPart, String label, Array forwardDeps, Array reverseDeps)
  {
    // The available part takes priority for choosing the section, description and name, and
    // currentPart is used only when availPart is null. For example, with only a current module
    // part, the module pane is shown and the available column reads "-".
    BPart part = (availPart == null) ? currentPart : availPart;
    BInstallable installable = (availPart == null) ? null : availPart.getInstallable();
    // loadModuleFields receives currentPart and availPart cast individually, and a null side is
    // passed through and shown as "-".
    if (part instanceof BModulePart)
    {
      partPaneHolder.setCenter(modulePane);
      ((BModulePart)part).init();
      moduleBorderLabel.setText(getLexicon().getText("PartDetailsPane.section.part", new Object[] { label, part.getPartName() }));
      moduleDesc.setText(part.getDescription());
      loadModuleFields((BModulePart)currentPart, moduleCurrentVersion, moduleCurrentStatus, moduleCurrentJace);
      loadModuleFields((BModulePart)availPart, moduleAvailVersion, moduleAvailStatus, moduleAvailJace);
    }
    else
    {
      // An unspecified VM gets the fixed explanatory pane; none of the version labels are updated
      // in that case.
      if ((part instanceof BVmPart) && ((BVmPart)part).getUnspecified())
      {
        partPaneHolder.setCenter(unspecifiedVmPane);
      }
      else
      {
        partPaneHolder.setCenter(partPane);
        partDesc.setText(part.getDescription());
        partBorderLabel.setText(getLexicon().getText("PartDetailsPane.section.part", new Object[] { label, part.getPartName() }));

        loadPartFields(currentPart, partCurrentVersion);
        loadPartFields(availPart, partAvailVersion);
      }
    }
    // The installable is null when there is no available part, or when that part has none.
    if (installable == null)
    {
      instPaneHolder.setCenter(instPaneNull);
    }
    else
    {
      instPaneHolder.setCenter(instPane);
      try
      {
        // Resolving the canonical path can throw IOException, in which case the path label is
        // blanked instead of failing the load.
        instPath.setText(installable.getLocalInstallableFile().getCanonicalPath());
      }
      catch (IOException ignore)
      {
        instPath.setText("");
      }
      // The raw byte count is turned into display text by DaemonFileUtil.fileSize.
      instSize.setText(DaemonFileUtil.fileSize(installable.getInstallableFileSize()));
    }

    // A fresh indent pane is built on every call, so dependency entries from the previous
    // selection are discarded.
    BIndentPane depPane = new BIndentPane();
    // Both dependency arrays must be non-null, since size() is called on each of them
    // unconditionally.
    if (forwardDeps.size() > 0)
    {
      depPane.add(LexiconText.make(TYPE, "PartDetailsPane.forwardDep.text"), new Object[] { part.getPartName() });
      depPane.indent();
      for (Iterator iter = forwardDeps.iterator(); iter.hasNext();)
      {
        BDependency dep = (BDependency)iter.next();
        // Forward entries are BDependency objects shown by icon and toString. Reverse entries are
        // BPart objects shown by icon and part name.
        depPane.add(new BLabel(BImage.make(dep.getIcon()), dep.toString()));
      }
      depPane.unindent();
    }
    if (reverseDeps.size() > 0)
    {
      if (forwardDeps.size() > 0)
      {
        // The spacer box is added only when both lists are present, to separate them.
        depPane.add(null, new BBox(0, 5));
      }
      depPane.add(LexiconText.make(TYPE, "PartDetailsPane.reverseDep.text"), new Object[] { part.getPartName() });
      depPane.indent();
      for (Iterator iter = reverseDeps.iterator(); iter.hasNext();)
      {
        BPart reversePart = (BPart)iter.next();
        depPane.add(new BLabel(BImage.make(reversePart.getIcon()), reversePart.getPartName()));
      }
      depPane.unindent();
    }
    // When both arrays are empty, the section shows an empty indent pane.
    reqPane.setContent(depPane);

    // Relayout is required because the centers of the holders and the dependency content may have
    // changed size.
    relayout();
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private void loadPartFields(BPart part, BLabel versionLabel)
  {
    if (part == null)
    {
      // "-" marks the side (current or available) that has no part.
      versionLabel.setText("-");
    }
    else
    {
      versionLabel.setText(part.getVersion().toString());
    }
  }

  private void loadModuleFields(BModulePart part, BLabel versionLabel, BLabel statusLabel, BLabel jaceLabel)
  {
    if (part == null)
    {
      versionLabel.setText("-");
      statusLabel.setText("-");
      jaceLabel.setText("-");
    }
    else
    {
      versionLabel.setText(part.getVersion().toString());
      statusLabel.setText(part.getStatus().toString());
      // A blank or all-whitespace archive host means the module is reported as not archived.
      // Otherwise the archive date and host are formatted into the lexicon text.
      if (part.getArchiveHost().trim().length() > 0)
      {
        jaceLabel.setText(getLexicon().getText("PartDetailsPane.value.archiveDate", new Object[] { part.getArchiveDate(), part.getArchiveHost() }));
      }
      else
      {
        jaceLabel.setText(getLexicon().getText("PartDetailsPane.value.notArchived"));
      }
    }
  }

  /**
   * Appends a bold label and two widgets, which fill exactly one row of a three-column grid;
   * callers rely on this add order for alignment.
   */
  private void addTriple(BGridPane gp, LexiconText label, BWidget w1, BWidget w2)
  {
    gp.add(null, LabelUtil.makeLabel(label, true));
    gp.add(null, w1);
    gp.add(null, w2);
  }
}
