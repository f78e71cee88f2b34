/*
 * Edits a BPlatformTextSummary with three extra controls: a thread-dump checkbox, a console output
 * selection and an output limit. The constructor places each control in the inherited grid and
 * links its change event to setModified, so any edit marks the editor modified. Selection changes
 * also fire the hidden handleAppSelectionChanged action, which passes the chosen selection and the
 * limit editor to the inherited handleConsoleSelectionChanged. Loading fills the controls from the
 * summary and then fires that action once, and saving copies the three values back.
 */
package com.tridium.platDaemon.ui.console;

import com.tridium.platDaemon.ui.BConsoleSelection;
import com.tridium.platDaemon.ui.BPlatformTextSummary;
import com.tridium.platDaemon.ui.BPlatformTextSummaryEditor;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAppTextSummaryEditor
  extends BPlatformTextSummaryEditor
{
  /**
   * The call goes through the action framework rather than straight to
   * doHandleAppSelectionChanged.
   */
  public void handleAppSelectionChanged() { invoke(handleAppSelectionChanged, null, null); }
  public void doHandleAppSelectionChanged() throws Exception
  {
    handleConsoleSelectionChanged((BConsoleSelection)appOutputSelectionFE.saveValue(), appOutputLimitFE);
  }
  /**
   * Hidden flag, no argument type: the action exists only as a link target for the selection
   * editor.
   */
  public static final Action handleAppSelectionChanged = newAction(Flags.HIDDEN, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppTextSummaryEditor.class);

  public BAppTextSummaryEditor()
  {
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AppTextSummaryEditor.requestThreadDump.label"), 
                                 requestThreadDumpCheckBox = new BCheckBox(getLexicon().getText("AppTextSummaryEditor.requestThreadDump.checkBox")));
    linkTo(null, requestThreadDumpCheckBox, BCheckBox.actionPerformed, setModified);
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AppTextSummaryEditor.appOutputSelection.label"), 
                                 appOutputSelectionFE = BWbFieldEditor.makeFor(BConsoleSelection.allContents));
    linkTo(null, appOutputSelectionFE, BWbPlugin.pluginModified, setModified);
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AppTextSummaryEditor.appOutputLimit.label"), 
                                 appOutputLimitFE = BWbFieldEditor.makeFor(BInteger.DEFAULT));
    linkTo(null, appOutputLimitFE, BWbPlugin.pluginModified, setModified);
    // A second link on the same event, so a selection change both marks the editor modified and
    // updates the limit editor.
    linkTo(null, appOutputSelectionFE, BWbPlugin.pluginModified, handleAppSelectionChanged);
    grid.relayout();
  }

  @Override
  protected void doLoadValue(BObject o, Context c) throws Exception
  {
    // The superclass loads its own fields first; the cast below assumes o is a
    // BPlatformTextSummary.
    super.doLoadValue(o, c);
    BPlatformTextSummary pts = (BPlatformTextSummary) o;
    requestThreadDumpCheckBox.setSelected(pts.getRequestStationThreadDump());
    appOutputSelectionFE.loadValue(pts.getAppOutputSelection());
    // The int limit is wrapped in a BInteger because the field editor was made for BInteger.
    appOutputLimitFE.loadValue(BInteger.make(pts.getAppOutputLimit()));
    // Runs the selection handler once so the limit editor matches the loaded selection before any
    // user edit.
    handleAppSelectionChanged();
  }

  @Override
  protected BObject doSaveValue(BObject o, Context c) throws CannotSaveException, Exception
  {
    // The three values are written to the object the superclass returns from its own save, while
    // the method returns o.
    BPlatformTextSummary pts = (BPlatformTextSummary) super.doSaveValue(o, c);
    pts.setRequestStationThreadDump(requestThreadDumpCheckBox.isSelected());
    pts.setAppOutputSelection((BConsoleSelection)appOutputSelectionFE.saveValue());
    pts.setAppOutputLimit(((BInteger)appOutputLimitFE.saveValue()).getInt());
    return o;
  }

  private BCheckBox requestThreadDumpCheckBox;
  private BWbFieldEditor appOutputSelectionFE;
  private BWbFieldEditor appOutputLimitFE;
}
