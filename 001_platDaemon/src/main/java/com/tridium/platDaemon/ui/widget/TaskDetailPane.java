package com.tridium.platDaemon.ui.widget;

import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BTextOutputPane;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.platform.ICancelHint;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * TaskDetailPane provides a consistent GUI and change state listeners for
 * asynchronous progress.
 *
 */
public abstract class TaskDetailPane
  implements Runnable, ICancelHint
{

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  /**
   * Factory method for creating array of TaskItems unique to each Baja
   * console plug-in component that extends this class.
   */
  public abstract TaskItem[] makeTaskItems();

  /**
   * Returns text label (localized) used for icon list heading.
   * This is called by init().  Note that this heading is used
   * as the text of a BLabel.
   */
  public abstract String getItemListHeading();

////////////////////////////////////////////////////////////////
// Widget
////////////////////////////////////////////////////////////////

  /**
   * Returns the task detail pane widget: the item list with a state
   * icon and state label per item, a status label and the activity log.
   * init() must have been called first.
   */
  public final BWidget getPane()
  {
    // getPane() only returns what init() built; it never builds the widget tree itself.
    if (taskDetailPane == null)
      throw new IllegalStateException("must call init() before getPane()");
    return taskDetailPane;
  }

  /**
   * Reset Task Detail pane: clear the log, put every item back into
   * the unknown state and clear the status label.
   * 
   * Also reset status of cancel button.
   */
  public void reset()
  {
    // Requires init() first, since items and both label arrays are created there. The row widgets
    // are kept and only their text and images are reset.
    log.clear();
    for(int i=0; i<items.length; ++i)
    {
      items[i].state = BJobState.unknown;
      stateMessageLabels[i].setText(stateToLabel(BJobState.unknown));
      stateIconLabels[i].setImage(stateToIcon(BJobState.unknown));
    }
    // This clears the flag and re-enables cancel, so a finished or canceled task can be run again.
    canceled = false;
    currentItem = null;
    setBottomLabelText("");
    setCancelEnabled(true);
    update();
  }

  /**
   * Get the activity log BTextOutputPane.
   */
  public final BTextOutputPane getLog()
  {
    return log;
  }

  /**
   * Sets status label content
   */
  public final void setBottomLabelText(String s)
  {
    bottomLabel.setText(s);
  }

  /**
   * Must be called to initialize this object
   * before calling getPane().
   */
  public void init()
  {
    // Item order fixes the row order. The label arrays are indexed in step with items, so row i
    // always shows items[i].
    items = makeTaskItems();
    stateMessageLabels = new BLabel[items.length];
    stateIconLabels = new BLabel[items.length];

    BGridPane itemsPane;
    BGridPane centerPane;
    centerPane = new BGridPane(1);
      centerPane.setHalign(BHalign.left);
      centerPane.setValign(BValign.top);
      centerPane.add(null, new BLabel(getItemListHeading()));
      // The grid has four columns per row: icon, description, a spacer and the state label. The
      // first row holds only spacer boxes and empty cells.
      itemsPane = new BGridPane(4);
        itemsPane.setHalign(BHalign.left);
        itemsPane.setValign(BValign.top);
        itemsPane.add(null, new BBox(16, 0));
        itemsPane.add(null, new BNullWidget());
        itemsPane.add(null, new BBox(10, 0));
        itemsPane.add(null, new BNullWidget());
      for(int i=0; i<items.length; ++i)
      {
        itemsPane.add(null, stateIconLabels[i] = new BLabel(stateToIcon(BJobState.unknown)));
        itemsPane.add(null, new BLabel(items[i].description));
        itemsPane.add(null, new BBox(0, 16));
        itemsPane.add(null, stateMessageLabels[i] = new BLabel(stateToLabel(BJobState.unknown)));
      }
    centerPane.add(null, itemsPane);
    centerPane.add(null, bottomLabel = new BLabel());

    // The log is created here, so getLog() returns null until init() has run.
    taskDetailPane = new BEdgePane(
      new BBorderPane(centerPane, 0, 0, 10, 0),
      null, null, null, log = new BTextOutputPane());
    log.setUseAutoScroll(true);
    update();
  }

  /**
   * setCurrentItem
   * Makes the given item the current item and then updates its state.
   */
  protected void setCurrentItem(TaskItem item, BJobState state)
  {
    // This is not atomic as a whole: each half takes the lock separately, so another thread can
    // change the current item in between.
    setCurrentItem(item);
    updateCurrentItemState(state);
  }
  protected synchronized void setCurrentItem(TaskItem item)
  {
    currentItem = item;
  }
  protected final synchronized TaskItem getCurrentItem()
  {
    return currentItem;
  }

  /**
   * updateCurrentItemState
   * Applies a state change to the current item (the first item if none
   * is set yet) and refreshes its icon and label.
   */
  protected final synchronized void updateCurrentItemState(BJobState state)
  {
    // A state update before any item is chosen applies to the first item. An empty item array
    // fails here.
    if (currentItem == null)
    {
      currentItem = items[0];
    }
    // Returning early on an unchanged state skips the label refresh and update().
    if (currentItem.state == state) return;
    // The requested state is filtered through the transition rules, so the stored state can differ
    // from the one passed in. For example, failed never changes.
    currentItem.state = stateTransition(currentItem.state, state);
    for(int i=0; i<items.length; ++i)
    {
      // Rows are matched by identity. An item that is not in the array changes state, but no row
      // shows it.
      if (items[i] == currentItem)
      {
        stateMessageLabels[i].setText(stateToLabel(currentItem.state));
        stateIconLabels[i].setImage(stateToIcon(currentItem.state));
        break;
      }
    }
    update();
  }

  /**
   * Folds all item states in row order. A success only wins if the last item is reached with
   * success. For example, [success, success] gives success, [running, success, unknown] gives
   * running, [failed, success] gives failed, and no items gives unknown.
   */
  protected synchronized BJobState update()
  {
    BJobState state = BJobState.unknown;
    for(int i=0; i<items.length; ++i)
    {
      BJobState s = stateTransition(state, items[i].state);
      if (s == BJobState.success)
      {
        if (i == items.length-1)
          return s; // if entire job is success
        // otherwise, keep previous state (e.g. running, canceled)
      }
      else
      {
        state = s;
      }
    }
    return state;
  }    

  private BJobState stateTransition(BJobState srcState, BJobState dstState)
  {
    // The default branch below handles canceling.
    if (srcState == dstState) return srcState;
    switch(srcState.getOrdinal())
    {
      // unknown: take any state
      case BJobState.UNKNOWN : return dstState;

      // running: take any state but unknown
      case BJobState.RUNNING : return (dstState == BJobState.unknown) ? srcState : dstState;

      // canceled: ignore all updates but failure
      case BJobState.CANCELED : return (dstState == BJobState.failed) ? dstState : srcState;

      // success: only canceled or failed override it
      case BJobState.SUCCESS : return
        (dstState == BJobState.canceled ) ||
        (dstState == BJobState.failed   ) ?
          dstState : srcState;

      // failed: terminal, do not update
      case BJobState.FAILED : return srcState;
        
      // canceling: ignore any state but canceled or failed
      default: return
        (dstState == BJobState.canceled ) ||
        (dstState == BJobState.failed   ) ?
          dstState : srcState;
    }
  }

  public boolean isCanceled() { return canceled; }

  public void setCancelEnabled(boolean cancelEnabled)
  {
    this.cancelEnabled = cancelEnabled;
  }
  public boolean isCancelEnabled()
  {
    return cancelEnabled;
  }
  public void cancel()
  {
    cancel(true);
  }
  public void checkCanceled()
    throws ICancelHint.CanceledException
  {
    if (isCanceled()) throw new ICancelHint.CanceledException();
  }
  public void cancel(boolean gracefully)
  {
    // Only the first cancel while enabled changes the state and sets the flag. After that, cancel
    // stays disabled until reset().
    if (isCancelEnabled())
    {
      if (gracefully)
        updateCurrentItemState(BJobState.canceling);
      else // immediate cancel now...
        updateCurrentItemState(BJobState.canceled);
      setCancelEnabled(false);
      // The flag is set only after the state update, so checkCanceled() may still pass during that
      // update.
      canceled = true;
    }
    // if CancelEnabled==false, force immediate cancel
    else
    if (!gracefully)
    {
      // A later immediate cancel can still move canceling to canceled, which the transition rules
      // allow.
      updateCurrentItemState(BJobState.canceled);
    }
  }

  /**
   * States without an icon of their own resolve to BImage.NULL;
   * the unknown state resolves to the "not started" label.
   */
  protected static BImage stateToIcon(BJobState state)
  {
    switch(state.getOrdinal())
    {
      case BJobState.RUNNING : return runningIcon;
      // Canceling and canceled share one icon.
      case BJobState.CANCELING : return canceledIcon;
      case BJobState.CANCELED : return canceledIcon;
      case BJobState.SUCCESS : return successIcon;
      case BJobState.FAILED : return failedIcon;
      default: return BImage.NULL;
    }
  }

  protected static String stateToLabel(BJobState state)
  {
    // Unknown shows the lexicon "not started" text. Every other state shows its own name.
    if (state == BJobState.unknown)
      return unknownLabel;
    else
      return state.toString();
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
  
  /**
   * TaskItem captures the state and description of a workflow item.
   */
  public static class TaskItem
  {
    /**
     * Every new item starts in the unknown state, which shows as not started.
     */
    public TaskItem(String description)
    {
      this.description = description;
    }
    public BJobState state = BJobState.unknown;
    public String description;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BWidget taskDetailPane;
  private BTextOutputPane log;
  private BLabel bottomLabel;
  private BLabel[] stateMessageLabels;
  private BLabel[] stateIconLabels;
  private TaskItem[] items;
  private boolean cancelEnabled = true;
  private boolean canceled = false;
  private TaskItem currentItem = null;
  private static Lexicon lex = Lexicon.make("platDaemon");
  private static final BImage runningIcon  = BImage.make("module://icons/x16/job/running.png");
  private static final BImage canceledIcon = BImage.make("module://icons/x16/job/failed.png");
  private static final BImage successIcon  = BImage.make("module://icons/x16/job/success.png");
  private static final BImage failedIcon   = BImage.make("module://icons/x16/job/failed.png");
  private static final String unknownLabel = lex.getText("TaskDetailPane.status.notStarted");

}
