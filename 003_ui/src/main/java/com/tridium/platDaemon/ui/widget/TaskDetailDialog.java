/*
 * Builds and runs a modal dialog around the task pane inherited from TaskDetailPane. init lays out
 * a heading from the subclass's title, optional icon and description, with the pane and a single
 * button below. open centers the dialog, starts this object on its own thread and then blocks in
 * the modal dialog. The button first cancels the task, and once update sees a finished job it is
 * switched to close the dialog. init must run before open, setCancelEnabled or update, since they
 * use the dialog, button and command it creates.
 */
package com.tridium.platDaemon.ui.widget;

import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * TaskDetailDialog models a dialog that runs and monitors a task.
 */
public abstract class TaskDetailDialog
  extends TaskDetailPane
{

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  /**
   * Get the dialog title.
   */
  public abstract String getDialogTitle();

  /**
   * Get the heading title:  heading is title string and optional
   * description string and icon.  This presents the purpose of the
   * dialog to the user.
   */
  public abstract String getHeadingTitle();

////////////////////////////////////////////////////////////////
// Virtual
////////////////////////////////////////////////////////////////

  /**
   * Get the optional heading description shown below the heading
   * title.  Return null for no description.
   */
  public String getHeadingDescription()
  {
    return null;
  }

  /**
   * Get the optional heading icon shown beside the heading title.
   * Return null for no icon.
   */
  public BImage getHeadingIcon()
  {
    return null;
  }

////////////////////////////////////////////////////////////////
// TaskDetailPane
////////////////////////////////////////////////////////////////

  protected void init(BWidget owner)
  {
    super.init();

    BGridPane headingGrid = new BGridPane(2);
    headingGrid.setHalign(BHalign.left);
    headingGrid.setColumnAlign(BHalign.fill);
    headingGrid.setValign(BValign.top);
    headingGrid.setStretchColumn(1);

    // Column zero always gets a widget, either the icon label or an empty placeholder, so the
    // title block always lands in column one, the stretch column.
    if (getHeadingIcon() == null)
    {
      headingGrid.add(null, new BNullWidget());
    }
    else
    {
      headingGrid.add(null, new BLabel(getHeadingIcon()));
    }

    BGridPane headingRight = new BGridPane(1);
    headingRight.setHalign(BHalign.left);
    headingRight.setColumnAlign(BHalign.fill);
    headingRight.setValign(BValign.top);
    headingRight.setStretchColumn(0);

    BLabel headingLabel;
    headingRight.add(null, headingLabel = new BLabel(getHeadingTitle(), BHalign.left));
    headingLabel.setFont(Theme.widget().getLargeBoldFont());

    if (getHeadingDescription() != null)
    {
      headingRight.add(null, new BLabel(getHeadingDescription(), BHalign.left));
    }

    headingGrid.add(null, headingRight);

    BBorderPane headingBorder =
      new BBorderPane(headingGrid, BBorder.make("bottom(solid)"));

    headingBorder.setFill(Theme.widget().getControlHeader());

    BButtonPane buttons = new BButtonPane();
    buttons.add(closeButton = new BButton());

    // The third argument true makes the dialog modal, so dialog.open in open blocks until the
    // dialog closes.
    dialog = new BDialog(owner, getDialogTitle(), true, new BEdgePane(
      headingBorder,
      new BEdgePane(new BBox(660, 0), null, null, null, new BBorderPane(buttons, 0, 10, 10, 10)),
      new BBox(0, 480),
      null,
      new BBorderPane(getPane(), 10, 10, 10, 10)));

    // The cancel command is kept in a field so setCancelEnabled can toggle it; once update swaps
    // in the close command, toggling cancelCommand no longer changes the button.
    closeButton.setCommand(cancelCommand = new DialogCancel(), true, false);
  }

  public void setCancelEnabled(boolean val)
  {
    super.setCancelEnabled(val);
    cancelCommand.setEnabled(val);
  }

  protected BJobState update()
  {
    BJobState state = super.update();
    // Only the failed, canceled and success states turn the button into Close; any other state
    // leaves it as Cancel.
    if (state == BJobState.failed || state == BJobState.canceled || state == BJobState.success)
    {
      closeButton.setCommand(new DialogClose(), true, false);
    }
    return state;
  }

  /**
   * Open this dialog as modal.
   */
  public boolean open()
  {
    dialog.setBoundsCenteredOnOwner();
    // The task must start before dialog.open, because the modal open blocks this thread until the
    // dialog is closed.
    new Thread(this, "platDaemon:" + getClass().getSimpleName()).start();
    dialog.open();
    // update is called once more after the dialog closes to read the final state, so the result is
    // true only for success; closing while the job is still running, canceled or failed gives
    // false.
    return update() == BJobState.success;
  }

  public BDialog getDialog()
  {
    return dialog;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected DialogCancel cancelCommand;
  private BDialog dialog;
  private BButton closeButton;

////////////////////////////////////////////////////////////////
// Inner classes
////////////////////////////////////////////////////////////////

  private class DialogCancel
    extends Command
  {
    public DialogCancel()
    {
      // The command's owner is the dialog field, so it must be built after dialog is assigned, as
      // init does.
      super(dialog, UiLexicon.bajaui().getText("action.cancel"));
    }

    public CommandArtifact doInvoke()
    {
      // This only logs a pending notice and requests cancellation; the dialog stays open until
      // update sees a finished state and the Close command is used.
      getLog().append("\n");
      getLog().append(lex.getText("TaskDetailPane.output.cancelPending"));
      getLog().append("\n");
      TaskDetailDialog.this.cancel();
      return null;
    }

    private Lexicon lex = Lexicon.make("platDaemon");
  }

  private class DialogClose
    extends Command
  {
    public DialogClose()
    {
      super(dialog, UiLexicon.bajaui().getText("commands.close.label"));
    }

    public CommandArtifact doInvoke()
    {
      dialog.close();
      return null;
    }

  }
}
