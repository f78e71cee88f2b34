/*
 * Dialog in which the administrator picks an R2 installation directory. The path field is
 * read-only, and a browse command is handed both this dialog and the field. Each change to the
 * field's text fires the handleDirectoryChanged action. That action re-reads the text and enables
 * OK only when BR2PlatformTool.verifyR2Path accepts it. open runs the same check before showing,
 * so OK starts in the right state. getInstallation returns the text from the most recent check.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platform.ui.util.BToolTipTextField;
import com.tridium.ui.BOptionDialog;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;

/**
 * This class BR2InstallationSelectDialog is the dialog for the administrator
 * to select an R2 installation directory. 
 *
 */
public class BR2InstallationSelectDialog 
  extends BOptionDialog
{ 
  // Invoked when the directory text changes
  public static final Action handleDirectoryChanged = newAction(0, null);

  /**
   * Invoking the action dispatches to doHandleDirectoryChanged, so the text-modified link and
   * direct callers share one code path.
   */
  public void handleDirectoryChanged()
  {
    invoke(handleDirectoryChanged, null, null);
  }

  /**
   * Holds the field text as of the last check; it stays null until open or a text change runs the
   * check.
   */
  String r2Installation = null;
  BToolTipTextField r2InstallationDirectoryTextEditor = null;
  /**
   * Built in the constructor with this dialog and the path field, and attached to the browse
   * button.
   */
  BR2PlatformTool.BrowseR2InstallationCommand r2InstallationCommand = 
    null;
  BButton r2InstallationDirectoryButton = null;

  public BR2InstallationSelectDialog()
  {
    // Construction requires a parent widget, so the no-argument form always throws.
    throw new UnsupportedOperationException();
  }
  /**
   * Builds the dialog.
   *
   * @param parent owner widget
   */
  public BR2InstallationSelectDialog(BWidget parent)
    throws Exception
  {
    // The BNullWidget is a placeholder that setContent replaces once the panes are built.
    super(parent, BR2PlatformTool.LEX.get("R2PlatformTool.installationChoiceDialog.title"), 
          new BNullWidget(), 3, 
          BImage.make(BOrd.make(BR2PlatformTool.LEX.get("R2PlatformTool.installationChoiceDialog.icon"))), null);
// *** PANE CONFIGURATION ***********************************************     

// Outer "wrapper" pane
        BGridPane pane = new BGridPane(1);
        pane.setRowAlign(BValign.center);
        pane.setHalign(BHalign.left);
        pane.setColumnAlign(BHalign.left);
        pane.setRowGap(20.0);

        BLabel lbl = new BLabel();
        lbl.setHalign(BHalign.left);
        lbl.setText(BR2PlatformTool.LEX.get("R2PlatformTool.installationChoiceDialog.prompt"));
        pane.add(null, lbl);

// File Editor
     r2InstallationDirectoryTextEditor = new BToolTipTextField("", 32);
     r2InstallationDirectoryTextEditor.setCaretBlinking(false);
     // The field cannot be typed into, so its text changes only through code such as the browse
     // command, which is given this field.
     r2InstallationDirectoryTextEditor.setEditable(false);
// Browse button
      r2InstallationDirectoryButton = new BButton();
      r2InstallationDirectoryButton.setButtonStyle(BButtonStyle.toolBar);
      r2InstallationCommand = 
         new BR2PlatformTool.BrowseR2InstallationCommand(this, 
                                         r2InstallationDirectoryTextEditor);
         r2InstallationDirectoryButton.setCommand(r2InstallationCommand, true, true);
      
      BGridPane fPane = new BGridPane(2);
      fPane.setRowAlign(BValign.center);
      fPane.setHalign(BHalign.left);
      fPane.setColumnAlign(BHalign.left);
      fPane.add(null, r2InstallationDirectoryTextEditor);
      fPane.add(null, r2InstallationDirectoryButton);

      pane.add(null, fPane);
      
      // Every textModified event on the path field fires handleDirectoryChanged, keeping the OK
      // button in step with the current path.
      linkTo(r2InstallationDirectoryTextEditor, BTextField.textModified, handleDirectoryChanged);

// Content assembly
      setContent(pane);
  }

  public void open()
  {
    // The check runs before the dialog is shown, so the OK button's enabled state matches the
    // initial field text rather than a default.
    doHandleDirectoryChanged();
    super.open();
  }
  public void doHandleDirectoryChanged()
  {
    r2Installation = r2InstallationDirectoryTextEditor.getText();
    // OK is enabled only when the path passes verification, and it is disabled again as soon as
    // the text changes to a path that fails.
    getOkButton().setEnabled(BR2PlatformTool.verifyR2Path(r2Installation));
  }
  public String getInstallation() throws Exception
  {
    // Returns the value stored by the last check, not a fresh read of the field.
    return r2Installation;
  }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2InstallationSelectDialog.class);
}
