/*
 * Workbench editor for the exporter's platform-details flag, daemon output selection and daemon
 * output limit. The constructor places a label and a widget on each row of a two-column grid and
 * links each widget's change event to setModified. doLoadValue copies those three properties into
 * the widgets and doSaveValue copies them back. A change to the selection, and every load, fires a
 * hidden action that makes the limit field read-only unless the selection is lastNBytes.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Editor for BPlatformTextSummary.
 */
public class BPlatformTextSummaryEditor
    extends BWbComponentView
{
////////////////////////////////////////////////////////////////
// BPlatformTextSummaryEditor
////////////////////////////////////////////////////////////////

  public void handlePlatformSelectionChanged()
  {
    // Runs through the hidden action, which in turn calls doHandlePlatformSelectionChanged.
    invoke( handlePlatformSelectionChanged, null, null );
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BPlatformTextSummaryEditor()
  {
    grid.setValign( BValign.top );
    grid.setHalign( BHalign.left );

    LabelUtil.addLabelWidgetPair( grid,
        LexiconText.make( "platDaemon",  "PlatformTextSummaryEditor.showPlatformDetails.label"),
        showPlatformDetailsCheckBox = new BCheckBox(
          getLexicon().getText( "PlatformTextSummaryEditor.showPlatformDetails.checkBox" ) ) );

    // Each link marks the view as modified so the user can save the change.
    linkTo( null, showPlatformDetailsCheckBox, BCheckBox.actionPerformed, setModified );

    LabelUtil.addLabelWidgetPair( grid,
        LexiconText.make( "platDaemon",  "PlatformTextSummaryEditor.daemonOutputSelection.label"),
        daemonOutputSelectionFE = BWbFieldEditor.makeFor( BConsoleSelection.doNotDisplay ) );

    linkTo( null, daemonOutputSelectionFE, BWbPlugin.pluginModified, setModified );

    LabelUtil.addLabelWidgetPair( grid,
        LexiconText.make( "platDaemon",  "PlatformTextSummaryEditor.daemonOutputLimit.label"),
        daemonOutputLimitFE = BWbFieldEditor.makeFor( BInteger.DEFAULT ) );

    linkTo( null, daemonOutputLimitFE, BWbPlugin.pluginModified, setModified );

    // This second link on the selection editor updates the limit field's read-only state while the
    // user edits.
    linkTo( null, daemonOutputSelectionFE, BWbPlugin.pluginModified, handlePlatformSelectionChanged );



    setContent( grid );
  }

////////////////////////////////////////////////////////////////
// BWbComponentView
////////////////////////////////////////////////////////////////

  protected void doLoadValue( BObject obj, Context cx ) throws Exception
  {
    BPlatformTextSummary sut = (BPlatformTextSummary)obj;

    showPlatformDetailsCheckBox.setSelected( sut.getShowPlatformDetails() );

    daemonOutputSelectionFE.loadValue( sut.getDaemonOutputSelection() );
    daemonOutputLimitFE.loadValue( BInteger.make( sut.getDaemonOutputLimit() ) );

    // Runs after the values are loaded so the limit field's read-only state matches the loaded
    // selection.
    handlePlatformSelectionChanged();
  }


  protected BObject doSaveValue( BObject obj, Context cx ) throws CannotSaveException, Exception
  {
    BPlatformTextSummary sut = (BPlatformTextSummary)obj;

    sut.setShowPlatformDetails( showPlatformDetailsCheckBox.isSelected() );

    sut.setDaemonOutputSelection( (BConsoleSelection)daemonOutputSelectionFE.saveValue() );
    // Stores whatever integer is entered, including zero or negative values that export would
    // reject when lastNBytes is selected.
    sut.setDaemonOutputLimit( ((BInteger)daemonOutputLimitFE.saveValue()).getInt() );

    return obj;
  }

  public void doHandlePlatformSelectionChanged()  throws Exception
  {
    // Reads the selection the user is editing now, before it is saved.
    handleConsoleSelectionChanged( (BConsoleSelection)daemonOutputSelectionFE.saveValue(),daemonOutputLimitFE );
  }
////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  protected void handleConsoleSelectionChanged( BConsoleSelection sel,  BWbFieldEditor limitFE )
  {
    // The limit matters only for lastNBytes, matching how sendConsoleOutput uses it.
    limitFE.setReadonly( sel != BConsoleSelection.lastNBytes );
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  private BCheckBox showPlatformDetailsCheckBox;

  private BWbFieldEditor daemonOutputSelectionFE;
  private BWbFieldEditor daemonOutputLimitFE;

  /**
   * Two columns: a label and its widget on each row.
   */
  protected BGridPane grid = new BGridPane( 2 );

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action handlePlatformSelectionChanged = newAction(Flags.HIDDEN, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType( BPlatformTextSummaryEditor.class );

}
