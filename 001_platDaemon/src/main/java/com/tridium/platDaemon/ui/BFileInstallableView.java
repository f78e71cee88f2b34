/*
 * Shows a file installable's file name and size as read-only labels and its destination directory
 * in an editable text field, all inside a padded scroll pane. Each edit of the field fires the
 * handleTextModified action, which marks the view modified and enables the save button unless the
 * modified state is locked. The save command calls saveValue, which reaches doSaveValue and writes
 * the field back into the same installable object. The toolbar holding that button is placed on
 * screen only when the view's shell is a dialog.
 */
package com.tridium.platDaemon.ui;

import com.tridium.install.installable.BFileInstallable;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbView;

public class BFileInstallableView extends BWbView {
  /**
   * Goes through the handleTextModified action declared below, so the framework dispatches the
   * call to doHandleTextModified.
   */
  public void handleTextModified() { invoke(handleTextModified,null,null); }
  public Type getType() { return TYPE; }

  public BFileInstallableView() {
    BGridPane gp = new BGridPane(2);
    gp.setStretchColumn(1);
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.fileName" ),    fileNameLabel    = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "DistributionFileView.fileSize" ),    fileSizeLabel    = new BLabel());
    LabelUtil.addLabelWidgetPair(gp, LexiconText.make(TYPE, "FileInstallableView.destDir"), destDirTextField = new BTextField("", 40, true));

    // This link is what drives the modified flag; without it, typing would never enable the save
    // button.
    linkTo(destDirTextField, BTextField.textModified, handleTextModified);

    BScrollPane topScroll = new BScrollPane(new BBorderPane(new BEdgePane(null, null, null, null, gp), 4,4,4,4));
    topScroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    topScroll.setViewportBackground(Theme.scrollPane().getControlBackground());

    // Kept in a field so started() can add the toolbar on top once the shell is known.
    contentPane = new BEdgePane(null, null, null, null, topScroll);

    toolBar = new BToolBar();
    // The button starts disabled, because the SaveCommand constructor disables itself.
    toolBar.add(null, new BButton(saveCommand = new SaveCommand(this), false, true));
  }

  public void doHandleTextModified() {
    // While the modified state is locked, text changes leave both the view and the button
    // untouched.
    if (!isModifiedStateLocked()) {
      setModified();
      saveCommand.setEnabled(true);
    }
  }

  public void started() throws Exception {
    super.started();

    if (getShell() instanceof BDialog) {
      // In any other shell the toolbar is never added, so no save button appears.
      contentPane.setTop(toolBar);
      ((BDialog)getShell()).setBoundsCenteredOnOwner();
    }
  }

  /** Update the views from the installable value. */
  protected void doLoadValue(BObject obj, Context cx) throws Exception {
    BFileInstallable fileInstallable = (BFileInstallable)obj;

    fileNameLabel    .setText(fileInstallable.getInstallableFileName());
    destDirTextField .setText(fileInstallable.getDestinationDirPathBody());
    fileSizeLabel    .setText(DaemonFileUtil.fileSize(fileInstallable.getInstallableFileSize()));
    setContent(contentPane);
  }

  /** Validate and return the text field(s). */
  protected BObject doSaveValue(BObject oldValue, Context cx) throws Exception {
    BFileInstallable fileInstallable = (BFileInstallable)oldValue;
    // The FilePath is built only as a check: if it throws, the exception propagates before the
    // installable is changed.
    new FilePath(destDirTextField.getText());
    fileInstallable.setDestinationDirPathBody(destDirTextField.getText());
    // The old value is changed in place and returned, not replaced.
    return oldValue;
  }

  /** The installable file's name. */
  private BLabel fileNameLabel;

  /** The installable file's size. */
  private BLabel fileSizeLabel;

  /** The destination directory path body. */
  private BTextField destDirTextField;

  private BEdgePane contentPane;
  private BToolBar  toolBar;
  private Command   saveCommand;

  private static class SaveCommand extends Command {
    public SaveCommand(BFileInstallableView fileView) {
      super(fileView, "", BImage.make(BIcon.std("save.png")), null, "");
      this.fileView = fileView;
      setEnabled(false);
    }

    /**
     * The button is disabled only after a successful save; on failure the error is reported and
     * the button stays enabled for a retry.
     */
    public CommandArtifact doInvoke() {
      try {
        fileView.saveValue();
        setEnabled(false);
      }
      catch (Throwable t) {
        CommandUtil.error(this, t);
      }
      // A null result means no artifact is produced.
      return null;
    }
    private final BFileInstallableView fileView;
  }

/* >-------------------------------- Begin Baja Stuff -------------------------------< */

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  public static final Action handleTextModified = newAction(0,null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFileInstallableView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
