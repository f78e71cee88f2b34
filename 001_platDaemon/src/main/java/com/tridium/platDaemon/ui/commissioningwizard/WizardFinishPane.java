package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.widget.TaskDetailDialog;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.job.BJobState;
import javax.baja.nre.util.Array;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * WizardFinishPane applies what a commissioning wizard gathered (the
 * Niagara 4 one's FinishPane, the R2 decommissioning wizard's), item by
 * item, logging each task's progress. Its texts are keyed by the wizard's
 * lexicon prefix: "<prefix>finish.item.<name>" names an item,
 * "<prefix>finish.canceled" and "<prefix>finish.failed" tell how it ended,
 * "<prefix>finish.stopApps" (".noneRunning") tells of the apps stopped.
 */
public abstract class WizardFinishPane
  extends TaskDetailDialog
  implements DaemonSessionTaskListener
{
  protected WizardFinishPane(String lexiconPrefix)
  {
    this.lexiconPrefix = lexiconPrefix;
  }

  /** Does the items, in turn. */
  protected abstract void apply()
    throws Exception;

  public void run()
  {
    try
    {
      apply();
    }
    catch (ICancelHint.CanceledException e)
    {
      updateCurrentItemState(BJobState.canceled);
      updateStatusMessage(lex.getText(lexiconPrefix + "finish.canceled"));
      setBottomLabelText(lex.getText(lexiconPrefix + "finish.canceled"));
    }
    catch (Throwable e)
    {
      setCancelEnabled(true);
      cancel(false);
      updateCurrentItemState(BJobState.failed);
      getLog().append(e.toString() + "\n");
      setBottomLabelText(lex.getText(lexiconPrefix + "finish.failed"));
    }
  }

  /** The item of that name, one of the items done when needed. */
  protected TaskDetailPane.TaskItem item(String name, boolean needed)
  {
    TaskDetailPane.TaskItem item = new TaskDetailPane.TaskItem(lex.getText(lexiconPrefix + "finish.item." + name));
    if (needed) items.add(item);
    return item;
  }

  /** Starts the item if it is one to do, logging the message's text. */
  protected boolean start(TaskDetailPane.TaskItem item, String message)
  {
    if (!items.contains(item)) return false;
    checkCanceled();
    setCurrentItem(item, BJobState.running);
    updateStatusMessage(lex.getText(message));
    return true;
  }

  /** As the item (if it is one to do), stops the host's apps of the type (all with null), logging each one stopped. */
  protected void stopApps(TaskDetailPane.TaskItem item, BDaemonSession session, Type type)
    throws Exception
  {
    if (!start(item, lexiconPrefix + "finish.stopApps")) return;
    BAppSurrogate[] stopped = BAppSurrogate.stopAllApps(session, type, this, new DaemonSessionTaskHandler(getDialog()));
    if (stopped.length == 0) updateStatusMessage(lex.getText(lexiconPrefix + "finish.stopApps.noneRunning"));
    for (int i = 0; i < stopped.length; i++)
    {
      updateStatusMessage(lex.getText("CommissioningWizard.finish.stopped", new Object[] { stopped[i].toString(null) }));
    }
    updateCurrentItemState(BJobState.success);
  }

////////////////////////////////////////////////////////////////
// DaemonSessionTaskListener
////////////////////////////////////////////////////////////////

  public void taskStarted(DaemonSessionTask task) { updateStatusMessage(task.getMessage()); }

  public void taskUpdated(DaemonSessionTask task) { updateStatusMessage(task.getMessage()); }

  public void taskFinished(DaemonSessionTask task) {}

  /** Adds the text to the log unless it is the last text added. */
  protected void updateStatusMessage(String text)
  {
    if (!text.equals(lastText))
    {
      getLog().append(text + "\n");
      lastText = text;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected static final Lexicon lex = Lexicon.make("platDaemon");

  protected Array items = new Array(TaskDetailPane.TaskItem.class);
  private final String lexiconPrefix;
  private String lastText;
}
